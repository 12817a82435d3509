/*
 * Drives LockPatternView with raw touch events on a 300 by 300 layout and records every listener
 * callback, showing how a drawn path becomes a list of cells. setUp measures and lays out the view
 * so that touches map onto its 3 by 3 grid. draw sends a down, the moves and an up in that order.
 * The listener records callbacks in heard and completed cells as (row,column) pairs.
 * patternToString numbers the cells 1 to 9 row by row, so (1,1) is 5 and (2,2) is 9.
 */
package com.brinevik.mbank.app.android.activity.gesturelock;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {

    /** Laid out at 300 x 300: the cells' centres are at 50, 150 and 250. */
    private LockPatternView view;
    /**
     * Callbacks in arrival order, compared as one string.
     */
    private final List<String> heard = new ArrayList<>();
    private final StringBuilder completedCells = new StringBuilder();

    @Before
    public void setUp() {
        view = new LockPatternView(RuntimeEnvironment.getApplication(), null);
        // EXACTLY fixes both sides at 300, which puts the cell centres where the tests touch.
        int spec = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 300, 300);
        view.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
                heard.add("start");
            }

            @Override
            public void onPatternReset() {
                heard.add("reset");
            }

            @Override
            public void onPatternProgress(List<LockPatternView.PatternCell> pattern) {
                heard.add("progress " + LockPatternView.patternToString(pattern));
            }

            @Override
            public void onPatternComplete(List<LockPatternView.PatternCell> pattern) {
                heard.add("complete " + LockPatternView.patternToString(pattern));
                for (LockPatternView.PatternCell cell : pattern) {
                    completedCells.append("(" + cell.getRow() + "," + cell.getColumn() + ")");
                }
            }
        });
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are 0 and the meta state is 0; only the action and position
        // vary between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Touches down at the first point, moves through the others and lifts at the last. */
    private void draw(float... xy) {
        touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        // The up event repeats the last point, so the final move decides the last cell.
        touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    @Test
    public void drawnPathReachesListener() {
        // top left, top middle, the gap between cells, centre, bottom right
        draw(50, 50, 150, 50, 100, 100, 150, 150, 250, 250);

        // Touching down reports reset then start. The point (100,100) between cells adds nothing,
        // so only four progress steps follow.
        assertEquals("[reset, start, progress 1, progress 12, progress 125, progress 1259, complete 1259]", heard.toString());
        assertEquals("(0,0)(0,1)(1,1)(2,2)", completedCells.toString());
    }

    @Test
    public void cellPassedOverInLineIsAdded() {
        // top left to top right, down to bottom right, then a knight's move to the left middle
        draw(50, 50, 250, 50, 250, 250, 50, 150);

        // Going from 1 to 3 passes over 2 in line, and 3 to 9 passes over 6, so both are added.
        // The knight's move from 9 to 4 crosses no centre, so only 4 is added, giving 1, 2, 3, 6,
        // 9, 4.
        assertEquals("complete 123694", heard.get(heard.size() - 1));
    }

    @Test
    public void sameCellIsNotAddedTwice() {
        draw(50, 50, 150, 50, 50, 50, 50, 150);

        // The return to cell 1 is ignored, leaving 1, 2 then 4.
        assertEquals("complete 124", heard.get(heard.size() - 1));
    }

    @Test
    public void clearPatternLetsTheCellsBeChosenAgain() {
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_MOVE, 150, 50);
        // clearPattern empties the chosen cells without a reset callback. The next move onto cell
        // 1 then reports a fresh start, and cell 1 can be taken again.
        view.clearPattern();
        touch(MotionEvent.ACTION_MOVE, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);

        assertEquals("[reset, start, progress 1, progress 12, start, progress 1, complete 1]", heard.toString());
    }
}
