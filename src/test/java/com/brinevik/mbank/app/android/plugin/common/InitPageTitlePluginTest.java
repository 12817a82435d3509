/*
 * Checks how the initPageTitle call sets up the activity's top bar from a JSON spec, and how taps
 * on the bar come back to the page as evaluated "javascript:func()" scripts. Three layouts are
 * covered: a plain title with left and right buttons, and a segmented title of two or three radio
 * buttons matched by index to funcArr. The third is a search box whose text queries the server for
 * the logged-in dealer's assets and lists them in a popup. Every test reads what the page received
 * through page.lastScript().
 */
package com.brinevik.mbank.app.android.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.model.AssetItem;
import com.brinevik.testing.BankServerRule;
import com.brinevik.testing.H5Page;
import com.brinevik.testing.Waits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The page's title bar: title, buttons, the segmented title and the asset search.
 */
@RunWith(RobolectricTestRunner.class)
public class InitPageTitlePluginTest {
    @Rule
    public BankServerRule server = new BankServerRule();

    @Test
    public void titleAndButtonsCallTheirPageFunctions() {
        H5Page page = H5Page.open();
        page.call("initPageTitle", "{\"title\":\"我的审批\",\"leftButton\":{\"exist\":true,\"name\":\"返回\",\"func\":\"Fw.back\"},"
                + "\"rightButton\":{\"exist\":true,\"name\":\"筛选\",\"func\":\"Fw.filter\"}}");

        assertEquals("我的审批", ((TextView) page.activity.findViewById(R.id.tvTopTextTitle)).getText().toString());
        TextView right = (TextView) page.activity.findViewById(R.id.btnTopRight);
        assertEquals("筛选", right.getText().toString());
        right.performClick();
        // Button clicks call the configured function name with no arguments.
        assertEquals("javascript:Fw.filter()", page.lastScript());
        page.activity.findViewById(R.id.btnTopLeft).performClick();
        assertEquals("javascript:Fw.back()", page.lastScript());

        // A later call on the same page sets the bar up again; exist false hides the right button
        // as GONE, so it takes no room.
        page.call("initPageTitle", "{\"title\":\"详情\",\"rightButton\":{\"exist\":false}}");
        assertEquals(View.GONE, right.getVisibility());
    }

    @Test
    public void segmentedTitleCallsThePickedPartsFunction() {
        H5Page two = H5Page.open();
        two.call("initPageTitle", "{\"seg\":\"YES\",\"titleArr\":[{\"value\":\"待办\"},{\"value\":\"已办\"}],"
                + "\"funcArr\":[{\"value\":\"Fw.todo\"},{\"value\":\"Fw.done\"}]}");
        // With seg YES the plain title is hidden, and with only two titles the middle radio button
        // is hidden too, so the outer buttons take items 0 and 1.
        assertEquals(View.GONE, two.activity.findViewById(R.id.tvTopTextTitle).getVisibility());
        assertEquals(View.GONE, two.activity.findViewById(R.id.rbTopBarMiddle).getVisibility());
        ((RadioButton) two.activity.findViewById(R.id.rbTopBarRight)).setChecked(true);
        // Checking the right button calls funcArr[1], and checking the left one afterwards calls
        // funcArr[0], so every change of selection produces a call.
        assertEquals("javascript:Fw.done()", two.lastScript());
        ((RadioButton) two.activity.findViewById(R.id.rbTopBarLeft)).setChecked(true);
        assertEquals("javascript:Fw.todo()", two.lastScript());

        H5Page three = H5Page.open();
        three.call("initPageTitle", "{\"seg\":\"YES\",\"titleArr\":[{\"value\":\"全部\"},{\"value\":\"审批中\"},{\"value\":\"已完成\"}],"
                + "\"funcArr\":[{\"value\":\"Fw.all\"},{\"value\":\"Fw.running\"},{\"value\":\"Fw.finished\"}]}");
        // With three titles the middle button is shown and takes item 1 of both titleArr and
        // funcArr.
        RadioButton middle = (RadioButton) three.activity.findViewById(R.id.rbTopBarMiddle);
        assertEquals("审批中", middle.getText().toString());
        middle.setChecked(true);
        assertEquals("javascript:Fw.running()", three.lastScript());
    }

    @Test
    public void searchListsTheDealersAssetsAndAPickCallsTheTitleFunction() {
        H5Page page = H5Page.open();
        // The login comes first because the search lists the logged-in dealer's assets.
        page.login("13800000001", "123456");
        page.call("initPageTitle", "{\"title_type\":\"search\",\"title_func\":\"Fw.pickAsset\"}");
        EditText search = (EditText) page.activity.findViewById(R.id.edtTopSearch);
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.rLayoutTopWordsSearch).getVisibility());

        search.setText("别克");
        // Results arrive asynchronously, and the popup is read from the application's shadow once
        // one exists.
        Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView results = (ListView) popup.getContentView().findViewById(R.id.lvPopupWebSearch);
        // "别克" matches two assets on the server; item 1 is read to check both the order and the
        // AssetItem model type.
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("别克GL8 商务版", ((AssetItem) results.getAdapter().getItem(1)).getASSET_NAME());
        // typing on narrows the list in the same popup; a pick is of the list shown
        search.setText("别克G");
        // Waits until the narrower query has replaced the list, so the click below picks from the
        // one-item result.
        Waits.until(() -> results.getAdapter().getCount() == 1);
        // A null view with position 0 is enough for the list to report a pick of its single
        // remaining item.
        results.performItemClick(null, 0, 0);

        // The pick calls title_func with the picked asset's code as a single-quoted argument, then
        // clears the search text and dismisses the popup.
        assertEquals("javascript:Fw.pickAsset('A002')", page.lastScript());
        assertEquals("", search.getText().toString());
        assertTrue(!popup.isShowing());
    }
}
