/*
 * closeQuietly closes any Closeable and swallows IOException, so it can be called from finally
 * blocks, even with null.
 */
package com.brinevik.mbank.util.security;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

	/**
	 * 关闭流，忽略 null 和关闭时的异常
	 */
	public static void closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}
}
