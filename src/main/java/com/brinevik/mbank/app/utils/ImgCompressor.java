/*
 * Shrinks an image file in place: it reads the file's dimensions, fits them inside a target box
 * keeping the aspect ratio, decodes with subsampling, scales to the fitted size, rotates by the
 * EXIF orientation, and lowers JPEG quality in steps of 10 until the data fits a size limit before
 * overwriting the original path. Instances come from a lazily created singleton that stores the
 * application context. CompressResult is a Parcelable carrying a result code, message and file
 * path.
 */
package com.brinevik.mbank.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgCompressor {
    private Context appContext;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ImgCompressor instance;

    private ImgCompressor(Context c) {
        this.appContext = c;
    }

    /**
     * Uses the rounded ratio of raw to requested size on each side and keeps the smaller, e.g.
     * 4000x3000 for 1200x900 gives round(3.33) = 3 on both sides, so 3; the decoder may round this
     * down to a power of two.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, float reqWidth, float reqHeight) {

        float rawWidth = options.outWidth;
        float rawHeight = options.outHeight;

        int inSampleSize = 1;

        if (rawWidth > reqWidth || rawHeight > reqHeight) {
            final int widthRatio = Math.round(rawWidth / reqWidth);
            final int heightRatio = Math.round(rawHeight / reqHeight);
            inSampleSize = Math.min(widthRatio, heightRatio);
        }

        return inSampleSize;
    }

    public static ImgCompressor getInstance(Context context) {
        if (instance == null) {
            synchronized (ImgCompressor.class) {
                if (instance == null) {
                    // Stores the application context rather than the one passed in.
                    instance = new ImgCompressor(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    /**
     * 按照宽和高度等比压缩bitmap，并降低质量直到文件不超过 sizeKbyte，结果覆盖原文件。
     * 如果压缩宽高大于文件的宽高则按原始宽高压缩。
     *
     * @param filePath  原图片路径
     * @param thumbnailW 压缩尺寸宽度
     * @param thumbnailH 压缩尺寸高度
     * @param sizeKbyte 文件大小上限(KB)
     * @return 返回压缩后的路径
     */
    public String compressImage(String filePath, int thumbnailW, int thumbnailH, int sizeKbyte) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);


        float srcWidth = opts.outWidth;
        float srcHeight = opts.outHeight;


        float dstW = thumbnailW;
        float dstH = thumbnailH;

        float srcRatio = srcWidth / srcHeight;
        float dstRatio = dstW / dstH;

        // If the source fits the box it keeps its size; otherwise the longer relative side is
        // pinned, e.g. 4000x3000 (ratio 1.33) into 800x800 gives 800x600, and 3000x4000 gives
        // 600x800.
        if (!(srcWidth > dstW) && !(srcHeight > dstH)) {
            dstW = srcWidth;
            dstH = srcHeight;
        } else if (srcRatio < dstRatio) {
            dstW = dstH * srcRatio;
        } else if (srcRatio > dstRatio) {
            dstH = dstW / srcRatio;
        }

        opts.inSampleSize = calculateInSampleSize(opts, dstW, dstH);
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = null;

        // An out-of-memory decode leaves bitmap null, so the method returns null.
        try {
            bitmap = BitmapFactory.decodeFile(filePath, opts);
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }
        if (bitmap == null) return null;

        // Sizes are truncated to int, and the result always matches the fitted size, whatever
        // sample size was used.
        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, (int) dstW, (int) dstH, true);

        if (bmp != bitmap) { // 如果没有缩放那么不回收
            bitmap.recycle();
        }

        // 纠正相片被旋转的角度
        Bitmap curBitmap = null;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix(); // 旋转

            // Other orientation values, including mirrored ones, leave the matrix as identity.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            curBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), matrix, true); // 旋转代码

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        curBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        int quality = 100;
        // Sizes compare in whole KB by integer division, so for example 100.9 KB passes a 100 KB
        // limit; quality 0 is the last attempt even if the data is still larger.
        while (baos.toByteArray().length / 1024 > sizeKbyte) {
            baos.reset();
            quality -= 10;
            quality = Math.max(0, quality);
            curBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            if (quality == 0) {
                break;
            }
        }

        curBitmap.recycle();

        FileOutputStream outStream = null;
        BufferedOutputStream buff;

        try {
            // Overwrites the source image at the same path.
            outStream = new FileOutputStream(filePath);

            buff = new BufferedOutputStream(outStream);

            buff.write(baos.toByteArray());
            buff.flush();

        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (null != baos) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != outStream) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // On success the returned path is the input path.
        return filePath;

    }

    public static class CompressResult implements Parcelable {

        private int resultCode = 0;

        private String message;
        private String filePath;

        public CompressResult() {
        }

        /**
         * Must read the fields in the same order writeToParcel writes them: code, message, path.
         */
        protected CompressResult(Parcel parcel) {
            resultCode = parcel.readInt();
            message = parcel.readString();
            filePath = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(resultCode);
            dest.writeString(message);
            dest.writeString(filePath);
        }

        /**
         * The framework methods delegate to the two helper methods.
         */
        public static final Creator<CompressResult> CREATOR = new Creator<CompressResult>() {
            public CompressResult readFromParcel(Parcel source) {
                return new CompressResult(source);
            }

            public CompressResult[] newResultArray(int size) {
                return new CompressResult[size];
            }

            @Override
            public CompressResult createFromParcel(Parcel source) {
                return readFromParcel(source);
            }

            @Override
            public CompressResult[] newArray(int size) {
                return newResultArray(size);
            }
        };
    }
}
