/*
 * Checks under Robolectric that a screen built on YTBaseActivity watches the media store and warns
 * about a new screenshot. The helper swaps the rows the test provider serves, signals a change on
 * the external images URI, and idles the main looper so the screen's observer runs before each
 * assertion. A camera photo must raise no dialog, a screenshot path must raise the warning, and
 * the same screenshot reported again must not raise a second one.
 */
package com.brinevik.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.widget.TextView;

import com.brinevik.basic.R;
import com.brinevik.mbank.app.android.activity.SetIpActivity;
import com.brinevik.runtime.RuntimeFlag;
import com.brinevik.testing.RowsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class YTBaseActivityTest {

    /** The media store gains a picture at the given path. */
    private static void mediaStoreAdds(YTBaseActivity screen, String path) {
        // A new cursor holding one row replaces the previous one, so each query after this call
        // sees only the latest picture.
        RowsProvider.rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        RowsProvider.rows.addRow(new Object[]{path});
        // Without this change notice the screen's observer never queries the provider again.
        screen.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // The observer's work is posted to the main looper, so the looper must be drained before
        // anything is checked.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aNewScreenshotIsWarnedAboutOnce() {
        // The test provider has to be registered under the media store authority before the
        // activity is built.
        Robolectric.setupContentProvider(RowsProvider.class, MediaStore.AUTHORITY);
        RuntimeFlag.setEnabled(true);
        SetIpActivity screen = Robolectric.buildActivity(SetIpActivity.class).setup().get();

        mediaStoreAdds(screen, "/sdcard/DCIM/Camera/IMG_0001.jpg");
        // The path is not under a screenshots folder, so no dialog may appear.
        assertNull(ShadowDialog.getLatestDialog());

        mediaStoreAdds(screen, "/sdcard/Pictures/Screenshots/Screenshot_0001.png");
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.screen_shot_point),
                ((TextView) warning.findViewById(R.id.tvCommentPointContentB)).getText().toString());

        warning.dismiss();
        // Same path as before: after dismissal the count of shown dialogs must still be one.
        mediaStoreAdds(screen, "/sdcard/Pictures/Screenshots/Screenshot_0001.png");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
