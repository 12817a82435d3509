/*
 * Encodes text into a QR bitmap with QrCodeEncoder and decodes it back with the ZXing reader,
 * checking that the size asked for is kept and the text comes back unchanged.
 */
package com.brinevik.common.zxing.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeEncoderTest {

    /**
     * Mixes ASCII, group separator control characters and CJK characters, so the round trip covers
     * more than plain ASCII.
     */
    private static final String TEXT = "MOBILE\u001d1\u001d111111111 手机银行";

    @Test
    public void anEncodedCodeReadsBackToItsText() throws Exception {
        Bitmap code = QrCodeEncoder.encodeQr(TEXT, 300, 300);

        assertEquals(300, code.getWidth());
        assertEquals(300, code.getHeight());
        assertEquals(TEXT, decode(code));
    }

    /**
     * Copies the ARGB pixels into a luminance source, binarizes it with HybridBinarizer, and reads
     * it as a QR code; a failed read throws and fails the test.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
