/*
 * Checks both LoadingView constructors. The one taking a text starts a 12-frame animation on the
 * indication image and shows the text in promptTV, and the attribute-set one reads loadingText. An
 * empty setLoadingText hides the prompt whichever constructor built the view.
 */
package com.brinevik.mbank.app.android.widget.shapeloading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mbank.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void spinsTheLoadingFramesUnderItsText() {
        LoadingView view = new LoadingView(app, "等待");

        ImageView indicator = (ImageView) view.findViewById(R.id.indication);
        AnimationDrawable animation = (AnimationDrawable) indicator.getBackground();
        // The animation is already running right after construction, with no start call from the
        // test.
        assertTrue(animation.isRunning());
        assertEquals(12, animation.getNumberOfFrames());
        assertEquals("等待", ((TextView) view.findViewById(R.id.promptTV)).getText().toString());
    }

    @Test
    public void setLoadingTextHidesTheTextWhicheverWayTheViewIsMade() {
        LoadingView placed = new LoadingView(app,
                Robolectric.buildAttributeSet().addAttribute(R.attr.loadingText, "加载中").build());
        TextView placedText = (TextView) placed.findViewById(R.id.promptTV);
        assertEquals("加载中", placedText.getText().toString());

        // Both construction paths run through the same loop, so an empty text must give GONE
        // either way.
        for (LoadingView view : new LoadingView[] {placed, new LoadingView(app, "等待")}) {
            view.setLoadingText("");
            assertEquals(View.GONE, view.findViewById(R.id.promptTV).getVisibility());
        }
    }
}
