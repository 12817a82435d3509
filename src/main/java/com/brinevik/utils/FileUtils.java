package com.brinevik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.mbank.util.security.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Locates files in app-specific directories, reads a file's size or full contents, saves a Bitmap
 * as JPEG and deletes a file. Read and write failures are printed and reported as 0, null or false
 * instead of being thrown.
 */
public class FileUtils {
	
	/**
	 * Root of external storage with a trailing slash, computed once when the class loads.
	 */
	public static final String externalStorageRoot = Environment.getExternalStorageDirectory() + "/";

	/**
	 * 获取文件大小
	 * @param file
	 * @return
	 */
	public static long getFileSize(File file) {
		if(null == file) {
			return 0;
		}
		
		if (file.exists()) { 
			int size = 0;
			try {
				FileInputStream fis = new FileInputStream(file);
				// For a freshly opened file, available() reports the bytes remaining, which here
				// is the whole file. The value passes through an int before it is returned as a
				// long.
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
	
	public static byte[] readFileBytes(File file) {
        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
            byte[] buffer = new byte[1000];
            int cnt;
            // Copies in 1000-byte chunks until read returns -1; for example, a 2500-byte file is
            // usually read as 1000, 1000 and 500.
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
        // Reached only when opening or reading throws, so callers must handle a null result.
        return null;
    }


    /**
     * 应用图片目录下的文件；空文件名得到目录本身
     */
    public static File getFile(String name) {
        // The directory is the app-specific external "images" folder, created on first use.
        File dir = YTBaseApplication.getInstance().getExternalFilesDir("images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    /**
     * 应用私有目录下的文件
     */
    public static File getPrivateFile(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    /**
     * 以 JPEG 格式保存图片，成功返回 true
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Quality 100 is the JPEG maximum. The result is compress's own success flag, and the
            // stream is closed in finally whatever happens.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    public static boolean deleteFile(File file) {
        // Short-circuits: a null or missing file gives false without any delete being attempted.
        return file != null && file.exists() && file.delete();
    }
}
