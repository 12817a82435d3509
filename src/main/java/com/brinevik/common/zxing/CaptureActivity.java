/*
 * Opens the default camera once the preview surface exists, shows the preview on it, and asks for
 * one preview frame at a time. Each frame's luminance plane is run through a QR code reader. A
 * success posts the text as a ScanRecord and finishes the activity; a miss requests the next
 * frame. The camera is stopped and released when the surface is destroyed.
 */
package com.brinevik.common.zxing;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.common.zxing.model.ScanRecord;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫码：相机预览，逐帧识别二维码，识别到后在 EventBus 上发出 ScanRecord 并关闭
 */
public class CaptureActivity extends YTBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    Camera camera;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected int getLayoutId() {
        return R.layout.capture;
    }

    @Override
    protected void initViews() {
        SurfaceView previewView = (SurfaceView) findViewById(R.id.preview_view);
        previewView.getHolder().addCallback(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // Rotates only the on-screen preview; the frame bytes passed to onPreviewFrame keep
            // the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // The callback is set after startPreview and re-armed after every failed decode, so
            // frames are decoded one at a time rather than queued.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            // Any failure while opening or starting the camera ends the screen.
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 预览帧是 NV21，前 width*height 字节即亮度；识别不出就等下一帧
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            EventBus.getDefault().post(new ScanRecord(result.getText()));
            finish();
        } catch (ReaderException e) {
            camera.setOneShotPreviewCallback(this);
        } finally {
            // Clears the reader's state after each attempt, whether or not the decode succeeded.
            reader.reset();
        }
    }
}
