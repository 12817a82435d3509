/*
 * Owns the hardware camera for as long as its drawing surface exists. surfaceCreated opens the
 * camera once and sets preview size, picture size, zoom and focus mode; surfaceChanged starts the
 * preview and one auto focus; surfaceDestroyed stops, releases and clears it. Between those
 * events, touches start an auto focus, focusAt sets a focus area around a point, and takePicture
 * captures a JPEG at most once per second. All of these share the one nullable camera field, and a
 * failure while opening or configuring shows an error dialog in place of a preview.
 */
package com.brinevik.mbank.app.android.activity.camera;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
    // 相机
    public Camera camera;

    private SurfaceHolder holder;

    // 上次拍照时间
    long lastCaptureTime;

    private Context context;

    // 相机预览全屏
    private boolean fullSize = false;

    public CameraSurfaceView(Context context)
    {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        holder = getHolder();
        holder.addCallback(this);
        // Push buffers is the surface type the camera preview writes into; newer platform versions
        // set it themselves and ignore this call.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        this.context = context;
    }

    private int mode = 0;
    private int orientation = 1;

    // 创建时执行
    public void surfaceCreated(SurfaceHolder holder)
    {
        try
        {
            // A surface created again while the camera is still held keeps the existing instance
            // rather than opening a second one.
            if (camera == null)
            {
                camera = Camera.open();
                if (camera != null)
                {
                    configureCamera();
                    camera.setPreviewDisplay(holder);
                }
                else
                {
                    // A null from Camera.open, returned when there is no back-facing camera, is
                    // turned into an exception so it reaches the same catch and shows the error
                    // dialog.
                    throw new IOException();
                }
            }
        }
        catch (Exception e)
        {
            showErrorDialog();
        }
    }

    /**
     * Shared by onTouchEvent and surfaceChanged; on a successful focus it clears any pending
     * one-shot preview callback, and on failure it does nothing.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback()
    {
        public void onAutoFocus(boolean success, Camera camera)
        {
            if (success && CameraSurfaceView.this.camera != null)
            {
                CameraSurfaceView.this.camera.setOneShotPreviewCallback(null);
            }
        }
    };

    // 相机设备配置-尺寸方向调节
    private void configureCamera()
    {
        camera.setDisplayOrientation(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(PixelFormat.JPEG);
        // The longer side of the view is compared with the longer side of each preview size, so
        // orientation doesn't matter; before layout both view sides are 0 and no size is picked.
        int max = Math.max(getWidth(), getHeight());
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        int size = previewSizes.size();
        if (max > 0)
        {
            // The loop never breaks, so the last listed size that covers the view wins: for a
            // 1280-wide view and sizes 1920x1080, 1280x720, 640x480 in that order, 1920x1080 is
            // set and then replaced by 1280x720.
            for (int i = 0; i < size; i++)
            {
                if (max <= Math.max(previewSizes.get(i).width, previewSizes.get(i).height))
                {
                    if (fullSize)
                    {
                        parameters.setPreviewSize(previewSizes.get(i).width, previewSizes.get(i).height);
                        // The picture size is set equal to the chosen preview size, so captures
                        // match the preview aspect, where the camera takes pictures of that size.
                        if (parameters.getSupportedPictureSizes().contains(previewSizes.get(i)))
                        {
                            parameters.setPictureSize(previewSizes.get(i).width, previewSizes.get(i).height);
                        }
                    }
                }
            }
        }
        // Zoom index 0 is the unzoomed view.
        parameters.setZoom(0);
        // If setParameters throws here, the exception reaches surfaceCreated's catch and the error
        // dialog is shown. Continuous focus is asked for only where the camera has it.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
        {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
    }

    /**
     * Shown when opening or configuring the camera fails; OK only closes the dialog, while
     * cancelling it, for example with back, calls restoreSession.
     */
    private void showErrorDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(getResources().getString(R.string.msg_camera_framework_bug_img));
        builder.setPositiveButton(R.string.button_ok, null);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                MyApplication.getInstance().restoreSession();
            }
        });
        builder.show();
    }

    /**
     * 重新加载预览
     */
    public void startPreview()
    {
        // Used to resume after a capture, because the camera stops its preview once a picture is
        // taken; with no camera it does nothing and errors are swallowed.
        try
        {
            if (camera != null)
            {
                camera.startPreview();
            }
        }
        catch (Exception exception)
        {
        }
    }

    /**
     * 拍照
     */
    public void takePicture(Camera.PictureCallback callback)
    {
        // Take a picture only if it has been at least 1 seconds since the last
        // one
        long now = System.currentTimeMillis();
        // Calls within 1000 ms of the last accepted one are dropped without invoking the callback,
        // e.g. a tap at 10,500 ms after one accepted at 10,000 ms is ignored.
        if (now - lastCaptureTime < 1000)
        {
            return;
        }
        lastCaptureTime = now;

        if (camera != null)
        {
            // Shutter and raw callbacks are null, so only the JPEG callback fires and receives the
            // compressed bytes.
            camera.takePicture(null, null, callback);
        }
    }

    /**
     * Set a focus area of 300 around the touch point, clamped to -1000..1000,
     * then start auto focus.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected boolean focusAt(Point point, Camera.AutoFocusCallback autoFocusCallback)
    {
        // Returns false when there is no camera or its parameters can't be read or set; otherwise
        // the result is whether autoFocus was accepted.
        if (camera == null)
        {
            return false;
        }

        Camera.Parameters parameters;
        try
        {
            parameters = camera.getParameters();
        }
        catch (Exception e)
        {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            // Devices with no focus-area support still get a plain auto focus using the driver's
            // default area.
            if (parameters.getMaxNumFocusAreas() <= 0)
            {
                return tryAutoFocus(autoFocusCallback);
            }
            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            // Camera areas use a -1000..1000 grid on both axes and the point is placed on it as
            // given; e.g. (900, -800) gives left 600, top -1100 clamped to -1000, right 1200
            // clamped to 1000, bottom -500.
            int left = point.x - 300;
            int top = point.y - 300;
            int right = point.x + 300;
            int bottom = point.y + 300;

            left = left < -1000 ? -1000 : left;
            top = top < -1000 ? -1000 : top;
            right = right > 1000 ? 1000 : right;
            bottom = bottom > 1000 ? 1000 : bottom;
            // Weight 100 lies in the allowed 1..1000; with a single area its value has no relative
            // effect.
            areas.add(new Camera.Area(new Rect(left, top, right, bottom), 100));
            parameters.setFocusAreas(areas);
            try
            {
                camera.setParameters(parameters);
            }
            catch (Exception e)
            {
                return false;
            }
        }
        // Reached after setting the area and also on versions before 4.0, where the point is not
        // used.
        return tryAutoFocus(autoFocusCallback);
    }

    /**
     * Expects a non-null camera, which callers check; an exception from autoFocus, such as when no
     * preview is running, gives false.
     */
    private boolean tryAutoFocus(Camera.AutoFocusCallback autoFocusCallback)
    {
        try
        {
            camera.autoFocus(autoFocusCallback);
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (camera != null)
        {
            // Every touch event on this view, not only a press, starts an auto focus, and the
            // event still goes to the superclass.
            tryAutoFocus(autoFocusCallback);
        }
        return super.onTouchEvent(event);
    }

    // 改变
    public void setFullSize(boolean fullSize)
    {
        this.fullSize = fullSize;
    }

    // 改变时执行
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // Restarts the preview on each size or format change and focuses once; sizes are not
        // recomputed here, so those set in surfaceCreated remain.
        try
        {
            if (camera != null)
            {
                camera.startPreview();
                camera.autoFocus(autoFocusCallback);
            }
        }
        catch (Exception exception)
        {
        }
    }

    // 销毁时执行
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if (camera != null)
        {
            // Stopping before release and then nulling the field lets the next surfaceCreated open
            // a fresh camera and turns later calls into no-ops.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
