/*
 * Computes MD5 digests as lowercase hex. The String overload encodes the text as UTF-8 and
 * delegates to the byte overload, which hashes with MessageDigest and formats through HexUtil,
 * giving 32 characters for the 16-byte digest.
 */
package com.brinevik.mbank.util.security;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	public static String md5(String str) {
		String md5 = null;
		try {
			// UTF-8 is always supported, so the catch does not run in practice; a null str throws
			// NullPointerException here.
			md5 = md5(str.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return md5;
	}

	// Returns the lowercase hex MD5 digest of the data, or null if MD5 is unavailable
	public static String md5(byte[] data) {
		String md5str = null;
		MessageDigest digest;

		try {
			// A new MessageDigest is made for each call, so calls share no state.
			digest = MessageDigest.getInstance("MD5");
			digest.update(data);
			md5str = HexUtil.encode(digest.digest());

			digest.reset();
		} catch (NoSuchAlgorithmException e) {
			Log.e("com.diguotech.Util.MD5", "get md5 str error!");
		}
		return md5str;
	}
}
