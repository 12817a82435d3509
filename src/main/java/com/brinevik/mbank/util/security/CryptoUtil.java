/*
 * generateKey supplies the per-request key. encrypt(context, body, key) wraps that key with RSA
 * and the body with AES into one JSON string, and decrypt reverses only the AES part. The caller
 * must therefore keep the key from request to response. The public key is parsed once from a
 * string resource and cached. Every failure is rethrown unchecked, except in decrypt, which
 * returns null.
 */
package com.brinevik.mbank.util.security;

import android.content.Context;
import android.util.Base64;

import com.brinevik.mbank.app.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 报文加解密。每个请求有自己的 AES-128 密钥：请求体用它加密，密钥用服务器的 RSA 公钥加密后一起发出，
 * 服务器用同一密钥加密响应。单个值（密码、手势）直接用 RSA 公钥加密。
 */
public class CryptoUtil {
	private static final SecureRandom random = new SecureRandom();
	private static PublicKey publicKey;

	/**
	 * 生成本次请求的密钥（Base64）
	 */
	public static String generateKey() {
		// Sixteen random bytes match the AES-128 key size; the same Base64 string is later passed
		// to both encrypt and decrypt.
		byte[] key = new byte[16];
		random.nextBytes(key);
		return Base64.encodeToString(key, Base64.NO_WRAP);
	}

	/**
	 * 加密请求体：{"KEY": RSA 加密的密钥, "DATA": AES 加密的请求体}
	 */
	public static String encrypt(Context context, String body, String key) {
		try {
			JSONObject message = new JSONObject();
			// RSA encrypts the raw key bytes, not their Base64 text.
			message.put("KEY", rsaEncrypt(context, Base64.decode(key, Base64.NO_WRAP)));
			message.put("DATA", aes(Cipher.ENCRYPT_MODE, body, key));
			return message.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 用本次请求的密钥解密响应，失败返回 null
	 */
	public static String decrypt(Context context, String body, String key) {
		try {
			return aes(Cipher.DECRYPT_MODE, body, key);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 用服务器公钥加密单个值（Base64）
	 */
	public static String encrypt(Context context, String text) {
		try {
			// The UTF-8 bytes of the text are encrypted directly, so PKCS#1 padding limits how
			// long the text can be for the key size.
			return rsaEncrypt(context, text.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String rsaEncrypt(Context context, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(context));
			return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * AES/CBC，密文为 Base64(IV + 密文)
	 */
	private static String aes(int mode, String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec keySpec = new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
			if (mode == Cipher.ENCRYPT_MODE) {
				// A new random IV per message, sent in front of the ciphertext: a 20-byte body
				// pads to 32 bytes, giving 48 bytes before Base64.
				byte[] iv = new byte[16];
				random.nextBytes(iv);
				cipher.init(mode, keySpec, new IvParameterSpec(iv));
				byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
				byte[] message = new byte[iv.length + encrypted.length];
				System.arraycopy(iv, 0, message, 0, iv.length);
				System.arraycopy(encrypted, 0, message, iv.length, encrypted.length);
				return Base64.encodeToString(message, Base64.NO_WRAP);
			}
			byte[] message = Base64.decode(text, Base64.NO_WRAP);
			// The first 16 bytes are the IV and the rest the ciphertext; a message shorter than 16
			// bytes fails here and ends as IllegalArgumentException.
			cipher.init(mode, keySpec, new IvParameterSpec(message, 0, 16));
			return new String(cipher.doFinal(message, 16, message.length - 16), "UTF-8");
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * synchronized, so concurrent first calls parse and store the key only once.
	 */
	private static synchronized PublicKey getPublicKey(Context context) throws GeneralSecurityException {
		if (publicKey == null) {
			byte[] encoded = Base64.decode(context.getString(R.string.rsa_public_key), Base64.NO_WRAP);
			publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
		}
		return publicKey;
	}
}
