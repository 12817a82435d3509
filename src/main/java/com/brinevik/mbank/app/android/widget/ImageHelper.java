/*
 * Static helpers that start the gallery picker, camera, ID-card camera and multi-photo selector
 * from a support FragmentActivity or Fragment, and that turn an image URI into a downsampled JPEG
 * file. The launchers differ in intent and request code, so the caller's onActivityResult tells
 * results apart by those codes. compressImageToFile decodes through decodeSampledBitmap, which
 * sizes its decode with calculateInSampleSize, then uses getBitmapSize to decide whether
 * ImgCompressor also processes the written file.
 */
package com.brinevik.mbank.app.android.widget;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brinevik.mbank.app.android.activity.camera.ICCameraActivity;
import com.brinevik.mbank.app.utils.ImgCompressor;
import com.brinevik.mbank.util.security.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import me.dorvarel.fimageselectorlibrary.SelectionManager;
import me.dorvarel.fimageselectorlibrary.ui.PhotoSelectActivity;

/**
 * 图片选择拍照界面入口
 */
public class ImageHelper {

    /**
     * Picks the size call by API level: from KitKat the allocation size, which can exceed the
     * pixel data when a bitmap is reused; from Honeycomb MR1 the pixel byte count; earlier, row
     * bytes times height.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Needs options filled by a bounds-only decode. Example: a 4000x3000 image with 400x400
     * requested gives halves 2000 and 1500; the loop doubles to 2 and then 4, then stops because
     * 1500/4 = 375 is not above 400, so 4 is returned and the image decodes at about 1000x750. An
     * image already within the bounds gets 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            /** Calculate the largest sample Size value that is a power of 2 and keeps both
             height and width larger than the requested height and width. */
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Opens the URI twice because the bounds pass consumes its stream; returns null if the URI
     * cannot be opened.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri url, int reqSize) {
        ContentResolver cr = context.getContentResolver();
        try {
            Bitmap bitmap = null;
            // 先只解码尺寸，再按采样率解码图片
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream boundsStream = cr.openInputStream(url);
            BitmapFactory.decodeStream(boundsStream, null, options);
            StreamUtils.closeQuietly(boundsStream);
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inSampleSize = calculateInSampleSize(options, reqSize, reqSize);
            InputStream imageStream = cr.openInputStream(url);
            bitmap = BitmapFactory.decodeStream(imageStream, null, decodeOptions);
            StreamUtils.closeQuietly(imageStream);
            return bitmap;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Request code 17. Only a support FragmentActivity or support Fragment starts it; any other
     * argument does nothing.
     */
    public static <T> void pickImage(T activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (activity instanceof FragmentActivity)
            ((Activity) activity).startActivityForResult(intent, 17);
        else if (activity instanceof Fragment)
            ((Fragment) activity).startActivityForResult(intent, 17);
    }

    /**
     * The camera writes the photo to the given path, so the caller reads that file once request
     * code 18 returns.
     */
    public static <T> void capturePhoto(T activity, String output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(new File(output));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        if (activity instanceof FragmentActivity)
            ((Activity) activity).startActivityForResult(intent, 18);
        else if (activity instanceof Fragment)
            ((Fragment) activity).startActivityForResult(intent, 18);
    }

    /**
     * Request code 21. An argument that is neither a support Fragment nor an Activity fails the
     * cast while building the intent.
     */
    public static <T> void startIdCardCamera(T activity, String outputName, String cardType) {
        // A support Fragment starts it from its own activity.
        Intent intent = new Intent(activity instanceof Fragment ? ((Fragment) activity).getActivity() : (Activity) activity, ICCameraActivity.class);
        intent.putExtra("OutputName", outputName);
        intent.putExtra("CardType", cardType);
        if (activity instanceof FragmentActivity)
            ((Activity) activity).startActivityForResult(intent, 21);
        else if (activity instanceof Fragment)
            ((Fragment) activity).startActivityForResult(intent, 21);
    }

    public static boolean compressImage(Activity context, Uri uri, String filePath) {
        return compressImageToFile(context, uri, filePath, 1024 * 400);
    }

    /**
     * Returns true only after the JPEG is written and the stream closed; an undecodable URI or any
     * IOException leaves it false. The do-while(false) lets the null check break straight to the
     * return.
     */
    public static boolean compressImageToFile(Activity context, Uri uri, String filePath, double targetSize) {
        Bitmap image;
        FileOutputStream out = null;
        boolean success = false;
        // Turns bytes into a pixel bound: the 409600 passed by compressImage gives 409600 / 1024 =
        // 400, so the decode aims at about 400x400.
        int reqSize = (int) (targetSize / 1024);
        try {
            do {
                image = decodeSampledBitmap(context, uri, reqSize);
                if (image == null)
                    break;
                File file = new File(filePath);
                if (!file.exists() || file.isDirectory()) {
                    file.createNewFile();
                }
                out = new FileOutputStream(file);

                image.compress(Bitmap.CompressFormat.JPEG, 100, out);
                // Compares the in-memory bitmap size, not the file size, with targetSize. A
                // 1000x750 ARGB_8888 bitmap is 3000000 bytes, far above 409600, so the path,
                // dimensions and reqSize go to ImgCompressor.
                double size = getBitmapSize(image);
                if (size > targetSize) {
                    ImgCompressor.getInstance(context).compressImage(filePath, image.getWidth(), image.getHeight(), reqSize);
                }
                out.flush();
                out.close();

                success = true;
                // The bitmap is recycled here, so callers get only the file.
                if (!image.isRecycled()) {
                    image.recycle();
                }

            } while (false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(out);
        }

        return success;
    }

    /**
     * Resets the shared SelectionManager to at most 9 picks and an empty selection before
     * launching, so earlier picks do not carry over; request code 22.
     */
    public static <T> void startPhotoSelector(T activity) {
        Intent intent = new Intent();
        intent.setClass(activity instanceof Fragment ? ((Fragment) activity).getActivity() : (Activity) activity, PhotoSelectActivity.class);
        SelectionManager.getInstance().setMaxCount(9);
        SelectionManager.getInstance().clearSelected();
        if (activity instanceof FragmentActivity)
            ((Activity) activity).startActivityForResult(intent, 22);
        else if (activity instanceof Fragment)
            ((Fragment) activity).startActivityForResult(intent, 22);
    }

    /**
     * Same capture intent as capturePhoto but with request code 23, so the caller can route this
     * result separately.
     */
    public static <T> void captureImage(T activity, String output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(new File(output));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        if (activity instanceof FragmentActivity)
            ((Activity) activity).startActivityForResult(intent, 23);
        else if (activity instanceof Fragment)
            ((Fragment) activity).startActivityForResult(intent, 23);
    }
}
