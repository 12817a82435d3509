/*
 * Reads a file at a filesystem path through the native library "yt_safe", loaded once when the
 * class is initialised. The constructor opens a native handle under a class-wide lock. Each read
 * forwards that handle with the caller's buffer bounds, and close releases the handle.
 */
package com.brinevik.safe.io;

import java.io.InputStream;

/**
 * 用于读取文本文件
 */
public class SecurityFileInputStream extends InputStream {
	/**
	 * Native handle from open; every read and the final close pass it back to the library.
	 */
	private long filePeer = 0;
	
	private final Object closeLock = new Object();
	private volatile boolean closed = false;
	
	static {
		System.loadLibrary("yt_safe");
	}

	/**
	 * 构造函数
	 *
	 * @param path 文件路径
	 */	
	public SecurityFileInputStream(String path) {
		synchronized(SecurityFileInputStream.class) {
			this.filePeer = open(path);
		}
	}

	private native synchronized long open(String path);
	
	private native synchronized void close(long peer);

	private native int readBytes(long peer, byte[] buffer, int offset, int count);

	private native int readByte(long peer);
	
	/*
	 * (non-Javadoc)
	 * @see java.io.InputStream#close()
	 */
	public void close() {
		// Only the first caller sets closed and goes on to the native close. Later calls,
		// including the one from finalize, return immediately.
		synchronized (this.closeLock) {
			if (closed) {
	            return;
	        }
			closed = true;
		}
		
		close(this.filePeer);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() {
		try {
			close();
		} finally {
			try {
				super.finalize();
			} catch (Throwable e) {
				throw new AssertionError(e);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.InputStream#read()
	 */
	public int read() {		
        return readByte(this.filePeer);
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.InputStream#read(byte[])
	 */
	public int read(byte[] buffer) {
		return readBytes(this.filePeer, buffer, 0, buffer.length);
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	public int read(byte[] buffer, int offset, int count) {
		return readBytes(this.filePeer, buffer, offset, count);
	}
}
