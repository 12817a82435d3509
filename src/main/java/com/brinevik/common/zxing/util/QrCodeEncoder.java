/*
 * Renders text as a black-and-white QR code bitmap. Both public methods go through encode, which
 * asks ZXing's QRCodeWriter for a BitMatrix with UTF-8 content and a given error correction level.
 * They then go through toBitmap, which copies each module into an ARGB_8888 pixel array. The
 * center-image variant encodes at level H and then paints the image over the middle of the
 * finished bitmap.
 */
package com.brinevik.common.zxing.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成：黑白位图，内容按 UTF-8 编码
 */
public final class QrCodeEncoder {

    private QrCodeEncoder() {
    }

    public static Bitmap encodeQr(String content, int width, int height) throws WriterException {
        // Plain codes use level M; only the variant with an overlay asks for level H.
        return toBitmap(encode(content, width, height, ErrorCorrectionLevel.M));
    }

    /**
     * 中间盖一张图（不超过二维码边长的五分之一，按比例缩小），用最高纠错级别以便仍能识别
     */
    public static Bitmap encodeQrWithCenterImage(Bitmap centerImage, String content, int width, int height) throws WriterException {
        Bitmap bitmap = toBitmap(encode(content, width, height, ErrorCorrectionLevel.H));
        // The image is shrunk to at most a fifth of each side and never enlarged: for a 500x500
        // code and a 200x100 image, scale = min(1, min(100/200, 100/100)) = 0.5, giving a 100x50
        // overlay.
        float scale = Math.min(1f, Math.min(width / 5f / centerImage.getWidth(), height / 5f / centerImage.getHeight()));
        int w = Math.round(centerImage.getWidth() * scale);
        int h = Math.round(centerImage.getHeight() * scale);
        // Centering uses the bitmap's own size, which comes from the BitMatrix rather than from
        // the requested width and height.
        int left = (bitmap.getWidth() - w) / 2;
        int top = (bitmap.getHeight() - h) / 2;
        new Canvas(bitmap).drawBitmap(centerImage, null, new Rect(left, top, left + w, top + h), null);
        return bitmap;
    }

    private static BitMatrix encode(String content, int width, int height, ErrorCorrectionLevel level) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        return new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: pixel (x, y) sits at y * width + x, which matches the stride
                // passed to setPixels below.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
