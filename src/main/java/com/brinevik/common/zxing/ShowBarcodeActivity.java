/*
 * Shows a QR code for a string handed over in the launching intent, optionally with a text label
 * drawn in its center. start stores the content and label under the extras keys "message" and
 * "extraMessage"; initListeners reads them back by the same keys and calls showBarcode.
 * showBarcode asks getCenterImage for a label bitmap, then picks the plain or the centered encoder
 * at 300x300. barcodeImage must already be set by initViews before showBarcode runs.
 */
package com.brinevik.common.zxing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.common.zxing.util.QrCodeEncoder;
import com.brinevik.mbank.app.android.widget.TitleBar;

public class ShowBarcodeActivity extends YTBaseActivity {

    private TitleBar topBar;
    private String barcodeContent;
    private String barcodeText;
    ImageView barcodeImage;

    /**
     * 描述: 启动该activity
     * @param context
     * @param message String，二维码内容
     * @param extraMessage String，二维码底部文字提示
     */
    public static void start(Context context, String message, String extraMessage) {
        Intent intent = new Intent(context, ShowBarcodeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("extraMessage", extraMessage);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * A WriterException is only printed, leaving the image view empty.
     */
    private void showBarcode() {
        try {
            Bitmap centerViewBitmap = getCenterImage();
            if (getCenterImage() == null) {
                barcodeImage.setImageBitmap(QrCodeEncoder.encodeQr(barcodeContent, 300, 300));
            } else {
                Bitmap bitmap = QrCodeEncoder.encodeQrWithCenterImage(centerViewBitmap, barcodeContent, 300, 300);
                barcodeImage.setImageBitmap(bitmap);
            }

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the empty string skips the label; a null label still goes on to be rendered.
     */
    private Bitmap getCenterImage() {
        if ("".equals(barcodeText)) {
            return null;
        }
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.barcode_center, null);
            TextView textView = (TextView) view.findViewById(R.id.barcode_text);
            textView.setText(barcodeText);
            // A view that is not attached to a window has no size, so it is measured with
            // UNSPECIFIED to take its natural size and then laid out at it before the drawing
            // cache can hold pixels.
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            return view.getDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.show_barcode;
    }

    @Override
    protected void initViews() {
        barcodeImage = (ImageView) findViewById(R.id.show_barcode_image);
        View top = findViewById(R.id.topBar);
        if (top != null) {
            topBar = new TitleBar(this, top);
            topBar.setTitle("二维码");
            topBar.setLeftButton("返回", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        // Expects the extras bundle written by start; the keys must match those used there.
        barcodeContent = this.getIntent().getExtras().getString("message");
        barcodeText = this.getIntent().getExtras().getString("extraMessage");

        showBarcode();
    }
}
