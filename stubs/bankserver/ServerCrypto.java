/*
 * Part of the stand-in for the bank's server (not to be had here): the server's side of the app's
 * request protocol (com.brinevik.mbank.util.security.CryptoUtil). A request body
 * {"KEY": RSA(key), "DATA": AES(body)} is opened with the server's RSA private key; the reply is
 * sealed with the same per-request AES key; single values (passwords, gestures) are opened with the
 * private key.
 */
package bankserver;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ServerCrypto {
    private final SecureRandom random = new SecureRandom();
    private final PrivateKey privateKey;

    public ServerCrypto() throws Exception {
        String pem;
        try (InputStream in = ServerCrypto.class.getResourceAsStream("server_private_key.pem")) {
            pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        }
        String base64 = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(base64)));
    }

    /**
     * The per-request key of an encrypted request body, or null for a plain body.
     */
    public String requestKey(String body) throws Exception {
        JsonObject message = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : null;
        if (message == null || !message.has("KEY") || !message.has("DATA")) {
            return null;
        }
        return Base64.getEncoder().encodeToString(rsaDecrypt(message.get("KEY").getAsString()));
    }

    /**
     * The plain request body: opened with the request's key, or the body itself when plain.
     */
    public String openRequest(String body, String key) throws Exception {
        return key == null ? body : aes(Cipher.DECRYPT_MODE, JsonParser.parseString(body).getAsJsonObject().get("DATA").getAsString(), key);
    }

    /**
     * The reply sealed with the request's key, or the reply itself for a plain request.
     */
    public String sealReply(String reply, String key) throws Exception {
        return key == null ? reply : aes(Cipher.ENCRYPT_MODE, reply, key);
    }

    /**
     * A single value (a password or a gesture) opened with the private key.
     */
    public String openValue(String value) throws Exception {
        return new String(rsaDecrypt(value), StandardCharsets.UTF_8);
    }

    private byte[] rsaDecrypt(String value) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(Base64.getDecoder().decode(value));
    }

    private String aes(int mode, String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec keySpec = new SecretKeySpec(Base64.getDecoder().decode(key), "AES");
        if (mode == Cipher.ENCRYPT_MODE) {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            cipher.init(mode, keySpec, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] message = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, message, 0, iv.length);
            System.arraycopy(encrypted, 0, message, iv.length, encrypted.length);
            return Base64.getEncoder().encodeToString(message);
        }
        byte[] message = Base64.getDecoder().decode(text);
        cipher.init(mode, keySpec, new IvParameterSpec(message, 0, 16));
        return new String(cipher.doFinal(message, 16, message.length - 16), StandardCharsets.UTF_8);
    }
}
