/*
 * Runs a landscape capture screen for an identity card. It reads the output file name and card
 * type from the launching intent, lays a matching frame image over the CameraSurfaceView preview,
 * and asks that view for a picture when the shutter is pressed. onPictureTaken decodes the JPEG,
 * crops it to the frame if asked, shows it, writes it to the output file and finishes with
 * RESULT_OK. The yes button writes the held bitmap the same way, while back or the no button, with
 * the result showing, restarts the preview and frees the bitmap; touches on the activity are
 * passed to the view as focus points.
 */
package com.brinevik.mbank.app.android.activity.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.utils.FileUtils;

public class ICCameraActivity extends YTBaseActivity implements Camera.PictureCallback, View.OnClickListener
{
    private FrameLayout previewLayout; // 预览布局
    private FrameLayout imageLayout; // 图像布局

    private CameraSurfaceView cameraView; // 摄像头配置类

    private ImageView shutterButton; // 快门按钮
    private ImageView yesButton; // 确定按钮
    private ImageView noButton; // 取消按钮

    private ImageView resultView; // 预览拍照结果图像
    private ImageView frameView; // 摄像头取景框图像

    /**
     * Guards the yes button so the file is written and the activity finished only once.
     */
    private boolean saved = false; // 图像保存标识

    private Bitmap capturedBitmap; // 摄像得图像

    private String cardType = "YES";

    /**
     * Static, so the value from the latest launching intent holds for the whole process;
     * initListeners overwrites it, with null if the extra is absent.
     */
    public static String outputFileName = "id_card_ache.jpg";

    private boolean cropToFrame; // 是否按取景框裁切
    /**
     * Set when the shutter is pressed so repeated taps don't ask for a second picture; cleared by
     * back or the no button.
     */
    private boolean capturing = false; // 摄像中标识

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_iccamera;
    }

    @Override
    protected void initViews()
    {
        previewLayout = (FrameLayout) findViewById(R.id.flayout_ic_preview);
        imageLayout = (FrameLayout) findViewById(R.id.rlayout_ic_image);
        cameraView = (CameraSurfaceView) findViewById(R.id.csfv_ic_camera);
        shutterButton = (ImageView) findViewById(R.id.iv_ic_picture);
        frameView = (ImageView) findViewById(R.id.iv_ic_frame);
        resultView = (ImageView) findViewById(R.id.iv_ic_picture_result);
        yesButton = (ImageView) findViewById(R.id.btn_ic_yes);
        noButton = (ImageView) findViewById(R.id.btn_ic_no);
    }

    @Override
    protected void initData()
    {
        shutterButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners()
    {
        // Forces landscape, which matches the unrotated preview that CameraSurfaceView sets up.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // 获取传入信息
        Intent intent = getIntent();
        outputFileName = intent.getStringExtra("OutputName");
        // Without a CardType extra the default "YES" stays.
        if (null != intent.getStringExtra("CardType"))
        {
            cardType = intent.getStringExtra("CardType");
        }

        // Only "NO" and "YES" pick a frame image; any other card type leaves the resource id at 0.
        int frameImg = 0;
        if (cardType.equals("NO"))
        {
            frameImg = R.drawable.bg_idcard_guohui;
        }
        if (cardType.equals("YES"))
        {
            frameImg = R.drawable.bg_idcard_head;
        }
        frameView.setImageDrawable(getBitmapDrawable(frameImg));

        // Has to happen before the surface is created, since CameraSurfaceView reads the flag only
        // while configuring the camera.
        cameraView.setFullSize(true);
    }

    // 返回取消拍摄状态
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        // 重置状态
        if (capturing)
        {
            capturing = false;
        }
    }

    @Override
    public void onClick(View v)
    {
        // 双击限定
        if (isDoubleClick())
        {
            return;
        }

        switch (v.getId())
        {
            case R.id.iv_ic_picture: // 点击屏幕拍照
                if (!capturing)
                {
                    capturing = true;
                    // The activity itself is the picture callback, so the result arrives in
                    // onPictureTaken.
                    cameraView.takePicture(this);
                }
                break;
            case R.id.btn_ic_yes:
                if (!saved)
                {
                    saved = true;

                    // 图像照片保存路径
                    String outputPath = FileUtils.getFile(outputFileName).getPath();

                    // 保存
                    FileUtils.saveBitmap(capturedBitmap, outputPath);

                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.btn_ic_no:
                if (capturing)
                {
                    capturing = false;
                }
                // Goes through the back-key handling so a shown result is discarded the same way
                // as with back.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
        }
    }

    // 重写返回键是图像预览取消
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is taken over only while the result layout shows and the preview is hidden;
        // otherwise normal back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && previewLayout.getVisibility() == View.GONE
                && imageLayout.getVisibility() == View.VISIBLE)
        {
            // 重新加载相机预览,释放拍照
            cameraView.startPreview();

            // Recycled to free its pixel memory before the next capture replaces it.
            capturedBitmap.recycle();
            capturedBitmap = null;
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // 覆盖摄像方法
    @Override
    public void onPictureTaken(byte[] data, Camera camera)
    {
        // 1.获取相机返回的数据，将其转换为bitmap
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (cropToFrame)
        {
            // Frame size is scaled from view pixels to picture pixels on each axis, multiplying
            // before dividing to keep integer precision; e.g. a 600 px frame in a 1200 px view
            // over a 2400 px picture gives 600*2400/1200 = 1200.
            int width = frameView.getWidth() * bitmap.getWidth() / cameraView.getWidth();
            int height = frameView.getHeight() * bitmap.getHeight() / cameraView.getHeight();
            bitmap = Bitmap.createBitmap(bitmap, (int) frameView.getX(), (int) frameView.getY(), width, height);
        }

        // 2.在用bitmap生成预览界面的图片
        this.capturedBitmap = bitmap;
        resultView.setImageBitmap(this.capturedBitmap);

        // 图像照片保存路径
        String outputPath = FileUtils.getFile(outputFileName).getPath();

        // 保存
        FileUtils.saveBitmap(capturedBitmap, outputPath);

        // Saving and finishing straight from the callback writes the image without waiting for the
        // yes button.
        setResult(RESULT_OK);
        finish();
    }

    // 触摸屏幕聚焦
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only the initial press starts a focus; the point is in activity coordinates and the
        // callback ignores the result.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            Point point = new Point((int) event.getX(), (int) event.getY());
            cameraView.focusAt(point, new Camera.AutoFocusCallback()
            {
                @Override
                public void onAutoFocus(boolean success, Camera camera)
                {
                }
            });
        }
        return super.onTouchEvent(event);
    }
}
