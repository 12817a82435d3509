/*
 * Clicks safe-keyboard keys by their visible labels. Each label is found by a depth-first search
 * of the activity's content view, so key positions do not matter. A missing label fails the test
 * with the label in the message.
 */
package com.brinevik.testing;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Presses keys of the safe keyboard shown over an activity, found by their labels wherever the
 * (possibly random) layout put them.
 */
public final class Keys {

    private Keys() {
    }

    public static void press(Activity activity, String... labels) {
        for (String label : labels) {
            // Only views under the activity's content root are searched, starting again from the
            // top for each label.
            Button key = find(activity.findViewById(android.R.id.content), label);
            assertNotNull("key " + label, key);
            key.performClick();
        }
    }

    private static Button find(View view, String label) {
        // The whole text must match exactly, case included.
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first in child order, so with duplicate labels the first button
            // met wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
