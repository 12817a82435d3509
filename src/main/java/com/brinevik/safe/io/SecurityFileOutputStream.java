/*
 * Writes bytes to a file at a filesystem path through the native library "yt_safe". The
 * constructor first makes sure the parent directories and the file exist, then opens a native
 * handle. The write calls forward that handle, and close releases it once.
 */
package com.brinevik.safe.io;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 用于写入文件
 */
public class SecurityFileOutputStream extends OutputStream {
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
	public SecurityFileOutputStream(String path) throws IOException {
		synchronized(SecurityFileOutputStream.class) {
    		File file = new File(path);
    		// Parent directories and an empty file are created before the native open. The boolean
    		// results of mkdirs and createNewFile are not checked, while createNewFile can still
    		// throw IOException out of the constructor.
    		if (null != file.getParentFile() && !file.getParentFile().exists()) {
    			file.getParentFile().mkdirs();
    			
    		}
    		
    		if (!file.exists()) {
    			file.createNewFile();
    		}
    		
			this.filePeer = open(path);
		}
	}

	private native synchronized long open(String path);
	
	private native synchronized void close(long peer);

	private native void writeBytes(long peer, byte[] buffer, int offset, int count);

	private native void writeByte(long peer, int b);
	
	/*
	 * (non-Javadoc)
	 * @see java.io.OutputStream#close()
	 */
	public void close() {
		// Closes at most once, as the input streams do: the flag is claimed under closeLock and
		// the native close runs outside it.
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

	@Override
	public void write(int oneByte) {
		writeByte(this.filePeer, oneByte);
        
	}

	@Override
	public void write(byte[] buffer) {
		writeBytes(this.filePeer, buffer, 0, buffer.length);
	}
	
	@Override
	public void write(byte[] buffer, int offset, int length) {
		writeBytes(filePeer, buffer, offset, length);
	}
}
