package com.brinevik.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.mbank.util.security.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用的图片和文件目录
 */
public class FileUtils2 {

    /**
     * 应用图片目录下的文件；空文件名得到目录本身
     */
    public static File getFile(String name) {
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
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }
}
