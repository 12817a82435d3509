/*
 * Tests that CaptureActivity scans preview frames, ignores one without a code, and posts the text
 * of a decoded QR code on the EventBus before finishing. The test object subscribes to the bus for
 * the duration of each test. Because Robolectric has no real surface or camera, the test calls the
 * preview holder's callbacks itself and then feeds synthetic NV21 frames through the shadow
 * camera's preview callback.
 */
package com.brinevik.common.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brinevik.common.zxing.model.ScanRecord;
import com.brinevik.common.zxing.util.QrCodeEncoder;
import com.brinevik.runtime.RuntimeFlag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * Texts of every ScanRecord received from the bus, in arrival order.
     */
    private final List<String> scanned = new ArrayList<>();

    @Subscribe
    public void onScanRecord(ScanRecord record) {
        scanned.add(record.text);
    }

    @Before
    public void setUp() {
        // Registration must come before the activity can post a record, or the record is missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps later tests from delivering records to this instance.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void waitsForAFrameWithACodeThenPostsItsTextAndCloses() throws Exception {
        RuntimeFlag.setEnabled(true);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView preview = (SurfaceView) activity.findViewById(R.id.preview_view);
        // The fake holder never creates a surface by itself, so each registered callback is told
        // here that one exists.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // Frames must match the size the camera was set up with, or the activity reads the buffer
        // wrongly.
        Camera.Size size = activity.camera.getParameters().getPreviewSize();

        // A blank frame decodes to nothing: no record is posted and the activity keeps running.
        shadowOf(activity.camera).invokePreviewCallback(frame(null, size));
        assertTrue(scanned.isEmpty());
        assertFalse(activity.isFinishing());

        shadowOf(activity.camera).invokePreviewCallback(frame(QrCodeEncoder.encodeQr("MOBILE|付款码|42", 200, 200), size));
        assertEquals(Arrays.asList("MOBILE|付款码|42"), scanned);
        assertTrue(activity.isFinishing());
    }

    /** An NV21 preview frame: a white picture with the code in its middle, grey chroma. */
    public static byte[] frame(Bitmap code, Camera.Size size) {
        // NV21 has a full-size luma plane followed by chroma at half the size; for 640 by 480 that
        // is 307200 plus 153600, so 460800 bytes.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(data, (byte) 0xFF);
        // Chroma bytes at 0x80 carry no colour, so only the luma plane draws the picture.
        Arrays.fill(data, size.width * size.height, data.length, (byte) 0x80);
        if (code != null) {
            // Centres the code: for a 640-wide preview and a 200-pixel code, left is 220.
            int left = (size.width - code.getWidth()) / 2;
            int top = (size.height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    // Keeps the low byte of each pixel, its blue channel, which for a black and
                    // white code equals its grey level.
                    data[(top + y) * size.width + left + x] = (byte) (code.getPixel(x, y) & 0xFF);
                }
            }
        }
        return data;
    }
}
