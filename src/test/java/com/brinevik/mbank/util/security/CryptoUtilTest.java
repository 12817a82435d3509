/*
 * Checks CryptoUtil against ServerCrypto, which plays the server's half of the same scheme. A body
 * encrypted under a generated key is opened by the server, which also recovers that key from the
 * request alone. A reply the server seals under that key decrypts back to the same text. A single
 * value encrypted without a key opens only on the server. For a reply under a different key, or
 * input that is not Base64, decrypt answers null rather than throwing.
 */
package com.brinevik.mbank.util.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bankserver.ServerCrypto;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void serverOpensWhatEncryptSendsAndDecryptOpensWhatTheServerSeals() throws Exception {
        ServerCrypto server = new ServerCrypto();
        String key = CryptoUtil.generateKey();
        String body = "{\"LOGIN_ID\":\"13800000000\",\"NAME\":\"张三\"}";

        String sent = CryptoUtil.encrypt(context, body, key);
        // The login id must not appear in clear text in what is sent.
        assertFalse(sent.contains("13800000000"));
        // The key travels inside the request, so the server reads it back from sent before opening
        // the body with it.
        assertEquals(key, server.requestKey(sent));
        assertEquals(body, server.openRequest(sent, key));

        String reply = "{\"STATUS\":\"1\",\"MSG\":\"成功\"}";
        // The reply is sealed under the same key the request carried, which is how the client can
        // open it.
        assertEquals(reply, CryptoUtil.decrypt(context, server.sealReply(reply, key), key));
    }

    @Test
    public void singleValueIsOpenedOnlyWithThePrivateKey() throws Exception {
        String sent = CryptoUtil.encrypt(context, "pass1234");

        assertFalse(sent.contains("pass1234"));
        // Two encryptions of the same value differ, so a test can never compare ciphertexts
        // directly.
        assertNotEquals(sent, CryptoUtil.encrypt(context, "pass1234"));
        // Only the server side gets the value back from the single-value form.
        assertEquals("pass1234", new ServerCrypto().openValue(sent));
    }

    @Test
    public void replyUnderAnotherKeyDoesNotOpen() throws Exception {
        String sealed = new ServerCrypto().sealReply("{\"STATUS\":\"1\"}", CryptoUtil.generateKey());

        // Both a mismatched key and non-Base64 text give null, so callers must check for null
        // rather than catch an exception.
        assertNull(CryptoUtil.decrypt(context, sealed, CryptoUtil.generateKey()));
        assertNull(CryptoUtil.decrypt(context, "not base64 at all", CryptoUtil.generateKey()));
    }
}
