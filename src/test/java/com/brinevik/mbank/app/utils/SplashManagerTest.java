/*
 * Checks which background SplashManager gives its splash view. With no file at splash/ad.png under
 * the app's files directory, the view shows the bundled bg_splash drawable. Once a PNG has been
 * written there, a new getSplashView call returns a bitmap decoded from that file. The order
 * matters, because the first assertion relies on the file not existing yet.
 */
package com.brinevik.mbank.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.brinevik.mbank.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SplashManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void splashShowsTheFileUnderFilesSplashElseTheBundledBackground() throws Exception {
        ImageView bundled = (ImageView) SplashManager.getInstance().getSplashView(app).getView();
        // The shadow records which resource id the drawable was inflated from, which proves the
        // bundled image was used.
        assertEquals(R.drawable.bg_splash, shadowOf(bundled.getBackground()).getCreatedFromResId());

        File ad = new File(app.getFilesDir(), "splash/ad.png");
        try (FileOutputStream out = new FileOutputStream(ad)) {
            // This is a blank 72x128 ARGB bitmap saved as PNG at quality 100. Only its width is
            // checked below, and 72 can only come from this file.
            Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A fresh call is needed here, because the view fetched above was built before the file
        // existed.
        ImageView fromFile = (ImageView) SplashManager.getInstance().getSplashView(app).getView();
        assertTrue(fromFile.getBackground() instanceof BitmapDrawable);
        assertEquals(72, ((BitmapDrawable) fromFile.getBackground()).getBitmap().getWidth());
    }
}
