package com.brinevik.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileUtils {
	
	/**
	 * Evaluated once at class load. The trailing slash lets callers append a file name directly.
	 */
	public static final String externalStorageRoot = Environment.getExternalStorageDirectory() + "/";

	/**
	 * 获取文件大小
	 * @param file
	 * @return
	 */
	public static long getFileSize(File file) {
		// Returns 0 for a null, missing or unopenable file. The size comes from available(), which
		// is an int.
		if(null == file) {
			return 0;
		}
		
		if (file.exists()) { 
			int size = 0;
			try {
				FileInputStream fis = new FileInputStream(file);
				size = fis.available(); // 获取长度 
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			return size;
		} else { 
			return 0; 
		} 
		
	}
	
	/**
	 * Reads the whole file into memory in 1000-byte chunks. Returns null when the file is missing
	 * or a read fails; an empty file gives an empty array.
	 */
	public static byte[] readFileBytes(File file) {
        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
            byte[] buffer = new byte[1000];
            int cnt;
            while ((cnt = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, cnt);
            }
            fis.close();
            baos.close();
            return baos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
