/*
 * Encodes bytes as standard Base64 text via Commons Codec.
 */
package com.brinevik.mbank.util.security;

import org.apache.commons.codec.binary.Base64;

public class Base64Util {
	public static String encode(byte[] data) {
		return new String(new Base64().encode(data));
	}
}
