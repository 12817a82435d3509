/*
 * Horizontal progress bar, range 0 to 100, that paints a text label over the bar. The label is
 * drawn at a fixed left offset in the progress colour, then drawn again into an offscreen bitmap
 * where a white rectangle as wide as the filled part is combined with SRC_IN, so the text over the
 * filled part shows white. setProgress keeps the float percentage that sizes that rectangle,
 * setText stores the label and resets the paint colour, and initStyle sets skipOverlay so the
 * first draw paints only the base text.
 */
package com.brinevik.mbank.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.brinevik.mbank.app.R;
import com.brinevik.utils.DeviceInfo;

/**
 * <p/>
 * 类描述：自定义水平进度条
 */
public class CustomProgressBar extends ProgressBar {


    /**
     * Kept unrounded from setProgress(float); the overlay width is width * progressPercent / 100,
     * e.g. 45.5 on a 200 px bar gives 91 px.
     */
    private float progressPercent;
    private Paint textPaint;
    private PorterDuffXfermode xfermode;

    private String text = "";
    /**
     * Cleared by the first non-centred drawLabel call, which then skips the overlay bitmap that
     * one time.
     */
    private boolean skipOverlay = false;
    private int progressColor = 0;
    private Context context;

    public CustomProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        this.context = context;
        initStyle(null);
    }

    // 两个参数的构造方法用于xml布局
    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initStyle(attrs);
    }

    /**
     * @description 绘制进度文字
     */
    private void drawLabel(Canvas canvas, boolean clipMode) {
        String text = getText();
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        if (clipMode) { // absolutly centered
            // Subtracting the text bounds' centre from the view's centre gives the baseline origin
            // that puts the text's visual centre at the middle of the view.
            int x = getWidth() / 2 - bounds.centerX();
            int y = getHeight() / 2 - bounds.centerY();
            canvas.drawText(text, x, y, textPaint);
        } else { //manual clip for differently colored text
            int x = 20; // 文字左侧固定偏移
            // bounds.centerY is negative for text above the baseline, so subtracting it moves the
            // baseline down and centres the text vertically.
            int y = getHeight() / 2 - bounds.centerY();
            canvas.drawText(text, x, y, textPaint);
            if (skipOverlay) {
                skipOverlay = false; // don't draw second text
                return;
            }
            // A full-size ARGB bitmap holds a second copy of the text so its alpha can act as the
            // mask for SRC_IN; it is created and recycled on every draw.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            c.drawText(text, x, y, textPaint);
            textPaint.setXfermode(xfermode);
            textPaint.setColor(Color.WHITE);
            // With SRC_IN the white rectangle lands only on existing text pixels, so the text left
            // of the progress edge turns white and the rest keeps the progress colour.
            c.drawRect(new RectF(0, 0, (getWidth() * progressPercent / 100), getHeight()), textPaint);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // The xfermode is cleared before the paint draws the base text on the next frame;
            // otherwise that text would also be composited with SRC_IN.
            textPaint.setXfermode(null);
            // 叠加层用白色画完，基础文字恢复进度颜色
            textPaint.setColor(progressColor);
            if (!bitmap.isRecycled())
                bitmap.recycle();
        }
    }

    /**
     * @description 初始化水平进度条样式显示
     */
    private void initStyle(AttributeSet attrs) {
        skipOverlay = true; //for preventing doubled drawing in onDraw()
        setIndeterminate(false); // 关闭不确定模式
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.custom_progress_bar_type);

        // The label colour and the progress drawable resource each fall back to the blue defaults
        // when not set.
        progressColor = typedArray.getColor(R.styleable.custom_progress_bar_type_progress_text_color, context.getResources().getColor(R.color.pb_blue));

        setIndeterminateDrawable(context.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal)); // 循环loading 的图形
        setProgressDrawable(context.getResources().getDrawable(typedArray.getResourceId(R.styleable.custom_progress_bar_type_progress_drawable, R.drawable.pb_shape_blue)));
        // A maximum of 100 makes the int progress the same percentage that sizes the overlay.
        setMax(100);

        textPaint = new Paint();
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(DeviceInfo.sp2px(context, 14.0F));
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setColor(Color.WHITE);

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    /**
     * @return the text
     */
    private String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLabel(canvas, false);
    }

    public synchronized void setProgress(float progress) {
        // The bar receives the truncated int, e.g. 45.7 shows as 45, while progressPercent keeps
        // 45.7 for the label overlay.
        super.setProgress((int) progress);
        progressPercent = progress;
    }

    /**
     * @param text the text to set
     */
    public void setText(String text) {
        this.text = text;
        // The label colour is set here before redrawing; the overlay pass sets it back after
        // painting white.
        textPaint.setColor(progressColor);
        invalidate();
    }

}
