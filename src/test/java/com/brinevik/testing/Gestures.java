/*
 * Turns a string of cell digits into touch events on a LockPatternView. It measures the view's
 * padded area, splits it into a 3x3 grid and sends DOWN at the first cell's centre, then MOVE
 * through each following centre, then UP at the last one. The main looper is idled before and
 * after, so layout is done first and the view's reaction is settled afterwards.
 */
package com.brinevik.testing;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.brinevik.mbank.app.android.activity.gesturelock.LockPatternView;

import org.robolectric.shadows.ShadowLooper;

/**
 * Draws a gesture on a laid-out LockPatternView as a finger would: down on the first cell, moves
 * through the others, up on the last. Cells are named 1..9 as the view numbers them (row*3+column+1).
 */
public final class Gestures {

    private Gestures() {
    }

    public static void draw(LockPatternView view, String cells) {
        // Lets pending layout run, because without a size every centre below would collapse onto
        // the padding.
        ShadowLooper.idleMainLooper();
        assertTrue("the pattern view is not laid out", view.getWidth() > 0 && view.getHeight() > 0);
        // For a 300x300 view with 15 px padding on every side, each cell is (300-15-15)/3 = 90 px
        // wide and high.
        float cellWidth = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float cellHeight = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long time = 0;
        for (int i = 0; i < cells.length(); i++) {
            // Characters other than 1 to 9 give indices outside 0 to 8 and therefore points
            // outside the grid.
            int cell = cells.charAt(i) - '1';
            float x = view.getPaddingLeft() + cellWidth * (cell % 3 + 0.5f);
            // Cell '5' gives index 4, which is column 1 and row 1. In the 300 px example that is x
            // = y = 15 + 90*1.5 = 150.
            float y = view.getPaddingTop() + cellHeight * (cell / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Event times step by 20 ms from zero, while downTime stays 0 for the whole gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(0, time += 20, action, x, y, 0));
            if (i == cells.length() - 1) {
                // UP is sent at the last cell's centre, so a one-cell string gives just a DOWN and
                // an UP.
                view.dispatchTouchEvent(MotionEvent.obtain(0, time += 20, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
