/*
 * Encrypts and decrypts files with a keyed byte-pair substitution. A key of distinct bytes orders
 * all 256 byte values into a 16x16 table, and each pair of input bytes is replaced by the bytes at
 * swapped or rectangle-corner cells of that table. Applying the swap twice restores the input, so
 * encryption and decryption both run processStream unchanged. They differ only in handleHeader,
 * which either writes a fresh random 192-byte key at the start of the output or reads it back from
 * the start of the input.
 */
package com.brinevik.safe.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

public class EncryptFile {

	/**
	 * Shared source for every generated key byte.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Builds a 256-entry substitution table from the key (key bytes first,
	 * remaining byte values after) plus its inverse, then transforms the
	 * input stream in 1 KB blocks into the output stream.
	 */
	private static void processStream(FileInputStream fis, FileOutputStream fos,
			byte[] keys) throws IOException {
		try {
			byte[] sBox = new byte[256];
			byte[] keySeed = new byte[256];
			int[] temp = new int[256];
			int i = 0;

			for (i = 0; i < 256; i++) {
				temp[i] = i;
			}

			int keyLen = keys.length;
			for (i = 0; i < keyLen; i++) {

				sBox[i] = keys[i];

				// keySeed is the inverse of sBox: keySeed[v] is the table cell holding byte value
				// v, so sBox[keySeed[v]] == v. Adding 256 turns a signed byte into an index from 0
				// to 255.
				keySeed[sBox[i] >= 0 ? sBox[i] : sBox[i] + 256] = (byte) i;
				// -1 marks a value as placed so the fill loop skips it. The inverse stays unique
				// only if key bytes are distinct and at most 256 in number.
				temp[keys[i] >= 0 ? keys[i] : keys[i] + 256] = -1;
			}
			int count = 0;
			// count scans values 0..255 in ascending order, and only unplaced values advance i;
			// with a 192-byte key, the 64 leftover values fill cells 192..255.
			for (i = keyLen; i < 256; count++) {
				if (temp[count] >= 0) {
					sBox[i] = (byte) temp[count];
					keySeed[sBox[i] >= 0 ? sBox[i] : sBox[i] + 256] = (byte) i;
					temp[count] = -1;
					i++;
				}
			}
			int chunkSize = 1024;
			byte[] data = new byte[chunkSize];
			int size = 0;
			// Each block is transformed in place, and only the size bytes read are written.
			while ((size = fis.read(data, 0, chunkSize)) != -1) {
				transformBlock(sBox, keySeed, data, size);
				fos.write(data, 0, size);
			}
			fos.close();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			throw e;
		}
	}

	// Transforms byte pairs by their row/column positions in a 16x16 table
	private static void transformBlock(byte[] sBox, byte[] keySeed,
			byte[] data, int dataSize) {

		int unsignedCurA = 0;

		int unsignedCurB = 0;

		// Stops before the last byte when dataSize is odd, so a single trailing byte passes
		// through unchanged.
		for (int i = 0; i < dataSize - 1; i += 2) {
			int k1 = keySeed[data[i] >= 0 ? data[i] : data[i] + 256];
			int k2 = keySeed[data[i + 1] >= 0 ? data[i + 1] : data[i + 1] + 256];
			
			// keySeed stores (byte) casts, so cells 128..255 come back negative and are shifted
			// up.
			unsignedCurA = k1 < 0 ? k1 + 256 : k1;
			unsignedCurB = k2 < 0 ? k2 + 256 : k2;
			
			int a1 = unsignedCurA / 16;
			int a2 = unsignedCurA % 16;
			int b1 = unsignedCurB / 16;
			int b2 = unsignedCurB % 16;

			int first;
			int second;
			// Same row: the cells swap, e.g. 0x12 and 0x15 become 0x15 and 0x12. Different row and
			// column: rectangle corners, e.g. 0x12 and 0x34 give 1*16+4 = 0x14 and 3*16+2 = 0x32.
			// Same column: again a swap. Each rule undoes itself, and two equal bytes map to
			// themselves.
			if (a1 == b1) {
				first = a1 * 16 + b2;
				second = a1 * 16 + a2;
			} else if (a2 != b2) {
				first = a1 * 16 + b2;
				second = b1 * 16 + a2;
			} else {
				first = b1 * 16 + a2;
				second = a1 * 16 + a2;
			}
			data[i] = sBox[first];
			data[i + 1] = sBox[second];
		}
	}

	private static byte[] handleHeader(FileInputStream fis, FileOutputStream fos,
			boolean isEncrypt) throws IOException {

		if (isEncrypt) {
			// 192 distinct bytes, written unencrypted ahead of the data; they alone are needed to
			// decrypt.
			byte[] keys = genRandom(96 * 2, false);
			fos.write(keys, 0, keys.length);
			return keys;
		} else {
			byte[] keys = new byte[96 * 2];
			// A file shorter than the header throws IOException here, and decryptFile then returns
			// false.
			if (fis.read(keys) != keys.length) {
				throw new IOException("待解密文件不合法");
			} else {
				return keys;
			}
		}
	}
	
	/**
	 * @return false when the file is not a valid encrypted file or cannot be read or written
	 */
	public static boolean decryptFile(String filePath, String dstPath) {
		return decryptFile(filePath, dstPath, null);
	}
	
	/**
	 * Supplied keys skip the header, so the input must have been encrypted with the same keys and
	 * no header.
	 */
	public static boolean decryptFile(String filePath, String dstPath, byte[] keys) {
		try {
			FileInputStream fis = new FileInputStream(filePath);
			File dst = new File(dstPath);
			if (!dst.exists()) {
				File dstDir = dst.getParentFile();
				if (dstDir != null && !dstDir.exists()) {
					dstDir.mkdirs();
				}
				dst.createNewFile();
			}
			// Opening without append truncates an existing destination.
			FileOutputStream fos = new FileOutputStream(dst);
			if (keys == null) {
				keys = handleHeader(fis, fos, false);
			}
			processStream(fis, fos, keys);
			fis.close();
			fos.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean encryptFile(String filePath, String dstPath) {
		return encryptFile(filePath, dstPath, null);
	}

	public static boolean encryptFile(String filePath, String dstPath, byte[] keys) {

		try {
			FileInputStream fis = new FileInputStream(filePath);
			File dst = new File(dstPath);
			if (!dst.exists()) {
				File dstDir = dst.getParentFile();
				if (dstDir != null && !dstDir.exists()) {
					dstDir.mkdirs();
				}
				dst.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(dst);
			if (keys == null) {
				keys = handleHeader(fis, fos, true);
			}
			processStream(fis, fos, keys);
			fis.close();
			fos.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * With isCycle false, each draw is checked against all earlier ones, so count must not exceed
	 * 256, or the loop can never finish.
	 */
	public static byte[] genRandom(int count, boolean isCycle) {
		byte[] data = new byte[count];
		if (isCycle) {
			for (int i = 0; i < count; i++) {
				data[i] = (byte) RANDOM.nextInt(256);
			}
		} else {
			// distinct bytes only: redraw on a repeat
			for (int i = 0; i < count; i++) {
				data[i] = (byte) RANDOM.nextInt(256);
				for (int j = 0; j < i; j++) {
					if (data[j] == data[i]) {
						// Lets the outer loop's i++ land on the same slot for a redraw.
						i--;
						break;
					}
				}
	
			}
		}
		return data;
	}
}
