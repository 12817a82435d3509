/*
 * Reads and answers the latest dialog Robolectric has recorded, counting it only when it is the
 * app's CommentPointDialog.
 */
package com.brinevik.testing;

import android.app.Dialog;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.dialog.CommentPointDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's prompt (CommentPointDialog) last shown: its text, and its confirming button.
 */
public final class Dialogs {

    private Dialogs() {
    }

    public static String latestText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This is null when the latest dialog is of another type or no longer showing, so a test
        // can assert that no prompt is up.
        return dialog instanceof CommentPointDialog && dialog.isShowing()
                ? ((TextView) dialog.findViewById(R.id.tvCommentPointContent)).getText().toString() : null;
    }

    public static void confirm() {
        // There is no type check here, so the latest dialog must contain the positive button, or
        // the click fails on a null view.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCommentPointPositive).performClick();
        // Runs whatever the click posted to the main thread before returning.
        ShadowLooper.idleMainLooper();
    }
}
