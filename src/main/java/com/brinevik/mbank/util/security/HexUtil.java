/*
 * Turns bytes into lowercase hex text via Commons Codec, two characters per byte.
 */
package com.brinevik.mbank.util.security;

import org.apache.commons.codec.binary.Hex;

public class HexUtil {
	public static String encode(byte[] data) {
		return new String(new Hex().encode(data));
	}
}
