/*
 * Stand-in for the CircleTextImageView library (not on Maven Central): an ImageView that shows its
 * image clipped to a circle, the only use the app makes of it.
 */
package com.thinkcool.circletextimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleTextImageView extends ImageView {
    private final Path circle = new Path();

    public CircleTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws no border or text, which the library's view also paints.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
