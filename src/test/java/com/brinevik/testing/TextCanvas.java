/*
 * Records the text drawn on it instead of rendering it. Both drawText overloads append to three
 * parallel lists, so index i of texts, xs and colors describes the same call.
 */
package com.brinevik.testing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * A canvas that records each piece of text drawn on it, the x where it starts and its colour.
 */
public class TextCanvas extends Canvas {

    public final List<String> texts = new ArrayList<>();
    public final List<Float> xs = new ArrayList<>();
    public final List<Integer> colors = new ArrayList<>();

    public TextCanvas() {
        // The 800x400 bitmap only gives the canvas a surface, and the overridden drawText calls
        // never reach it.
        super(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888));
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
        xs.add(x);
        // The colour is read from the paint at draw time, so later changes to a reused paint do
        // not alter what was recorded.
        colors.add(paint.getColor());
    }

    @Override
    public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        // The range overload slices the text and delegates, so views drawing from a CharSequence
        // are recorded the same way.
        drawText(text.subSequence(start, end).toString(), x, y, paint);
    }
}
