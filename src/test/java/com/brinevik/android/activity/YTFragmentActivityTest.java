/*
 * Exercises YTFragmentActivity through a minimal host and a fragment that records its lifecycle
 * hooks and key events. The first test checks that the loading dialog keeps a count, so nested
 * shows need the same number of hides. The second shows a fragment, drains the looper so the
 * transaction commits, and then checks the order of the fragment's setup hooks and that key
 * presses reach it.
 */
package com.brinevik.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brinevik.android.fragment.BaseFragment;
import com.brinevik.basic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YTFragmentActivityTest {

    /** A host with the framework's fragment container. */
    public static class Host extends YTFragmentActivity {
        @Override
        protected int getLayoutId() {
            // A layout id of 0 stands for no layout resource here, because initViews sets the
            // content view itself.
            return 0;
        }

        @Override
        protected void initViews() {
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.fragments_contain);
            setContentView(container);
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void initListeners() {
        }
    }

    /** Records its hooks and keeps the back key. */
    public static class Page extends BaseFragment {
        /**
         * Each hook appends its name, so the list's order is the order the base class calls them
         * in.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return com.brinevik.mbank.app.R.layout.load_view;
        }

        @Override
        protected void initViews() {
            calls.add("initViews");
        }

        @Override
        protected void bindListeners() {
            calls.add("bindListeners");
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            calls.add("key " + keyCode);
            // Only the back key is consumed, which lets the test tell a consumed key from one that
            // is passed on.
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
    }

    @Test
    public void loadingDialogIsCountedAcrossNestedShows() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        // Two shows then two hides: the dialog must stay up after the first hide and be released
        // only after the second.
        host.showLoadingDialog();
        host.showLoadingDialog();
        assertTrue(host.loadingDialog.isShowing());

        host.hideLoadingDialog();
        assertTrue(host.loadingDialog.isShowing());

        host.hideLoadingDialog();
        // After the last matching hide the field is cleared to null, not only hidden.
        assertEquals(null, host.loadingDialog);
        // An extra hide with no dialog left must not throw.
        host.hideLoadingDialog();
    }

    @Test
    public void shownFragmentIsBuiltInOrderAndReceivesTheKeys() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Page page = new Page();

        host.showFragment(page, false, false);
        // The fragment transaction is posted, so the page has no view until the main looper runs.
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, page.getView().getVisibility());
        assertEquals("[initViews, bindListeners, initData]", page.calls.toString());
        // The host passes the key to the shown fragment and returns whatever the fragment answers:
        // true for back.
        assertTrue(host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Volume up is not consumed by the page, so the host reports false.
        assertFalse(host.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(page.calls.contains("key " + KeyEvent.KEYCODE_BACK));
    }
}
