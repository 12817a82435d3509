/*
 * Checks that ShapeLoadingView steps from circle to rect to triangle and back to circle, one
 * change per animation run. The test sets the view's animating field itself and draws frames until
 * the view clears it. After each run the shape getter must report the next shape.
 */
package com.brinevik.mbank.app.android.widget.shapeloading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brinevik.mbank.app.android.widget.shapeloading.ShapeLoadingView.ShapeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShapeLoadingViewTest {

    @Test
    public void morphsCircleToRectToTriangleAndBack() {
        ShapeLoadingView view = new ShapeLoadingView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        // Frames are drawn onto a real 100 by 100 bitmap so every drawing call runs as it would on
        // screen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The first draw, made with animating unset, leaves the starting shape as a circle.
        assertEquals(ShapeType.SHAPE_CIRCLE, view.getShape());

        for (ShapeType next : new ShapeType[] {ShapeType.SHAPE_RECT, ShapeType.SHAPE_TRIANGLE, ShapeType.SHAPE_CIRCLE}) {
            // Setting animating starts a run; the view clears it on the frame that ends the morph,
            // which ends the loop.
            view.animating = true;
            int frames = 0;
            while (view.animating) {
                view.draw(canvas);
                // The loop stops at 19 frames, so a run that never finishes fails instead of
                // hanging.
                assertTrue(++frames < 20);
            }
            assertEquals(next, view.getShape());
            view.draw(canvas); // the new shape at rest
        }
    }
}
