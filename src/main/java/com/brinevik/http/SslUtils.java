package com.brinevik.http;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class SslUtils {
    public static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssf = null;

        try {
            // init with all nulls uses the platform's default key managers, trust managers and
            // random source.
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            ssf = sslContext.getSocketFactory();
        } catch(GeneralSecurityException ex) {
        }

        // Null if TLS is unavailable. AsyncHttpClient.setSSLSocketFactory ignores a null factory.
        return ssf;
    }    
}
