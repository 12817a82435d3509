package com.brinevik.mbank.app.android.fragment.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brinevik.android.widget.viewflow.ViewFlow;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.utils.menu2.MenuManager;
import com.brinevik.runtime.RuntimeFlag;
import com.brinevik.testing.BankServerRule;
import com.brinevik.testing.Waits;
import com.brinevik.android.adapter.BaseListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public BankServerRule server = new BankServerRule();

    static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView && v.isShown()) sb.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    @Test
    public void loggedOutHome() {
        RuntimeFlag.setEnabled(true);
        final boolean[] loaded = new boolean[1];
        MenuManager.getInstance(RuntimeEnvironment.getApplication()).requestMenus(() -> loaded[0] = true);
        Waits.until(() -> loaded[0]);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewFlow flow = (ViewFlow) main.findViewById(R.id.viewFlow);
        Waits.until(() -> flow.getAdapter() != null && ((BaseListAdapter) flow.getAdapter()).getItems().size() == 2);
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        StringBuilder sb = new StringBuilder();
        texts(main.getWindow().getDecorView(), sb);
        System.out.println("TEXTS " + sb);
        assertEquals(4, grid.getAdapter().getCount());
    }
}
