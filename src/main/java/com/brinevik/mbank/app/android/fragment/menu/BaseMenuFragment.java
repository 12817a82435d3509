/*
 * Base for fragments that show a menu grid. initViews finds the grid, gives it a transparent
 * selector and an adapter, and makes this fragment its click listener. Subclasses fill menuItems
 * and set the adapter on the grid. A tap looks up the item by position and either opens its web
 * page or sends the user to log in.
 */
package com.brinevik.mbank.app.android.fragment.menu;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brinevik.android.fragment.BaseFragment;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.GoLoginActivity;
import com.brinevik.mbank.app.android.h5container.WebViewActivity;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.mbank.app.utils.menu.MenuGridAdapter;
import com.brinevik.mbank.app.utils.menu.MenuManager;
import com.brinevik.mbank.app.utils.menu.MenuItem;
import com.brinevik.url.UrlConfig;
import com.brinevik.utils.StringUtils;

import java.util.ArrayList;

public abstract class BaseMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    protected GridView menuGrid;
    protected MenuGridAdapter menuAdapter;
    protected ArrayList<MenuItem> menuItems;
    protected MenuManager menuManager;

    /**
     * Items with an empty menu URL do nothing. When an item needs login ("Y") and no one is logged
     * in, it opens the login screen and stores the item as LoginManager's listener. Otherwise it
     * opens "/page/android.html#" followed by the trimmed URL, resolved against the server.
     */
    protected void openMenuItem(MenuItem item) {

        if (!StringUtils.isEmpty(item.getMenuUrl())) {

            Logger.debug("MenuFragment", "isLogin-->" + LoginManager.getInstance().isLoggedIn());

            // 没有登录
            if (item.getIsNeedLogin().equals("Y") && !LoginManager.getInstance().isLoggedIn()) {

                startActivity(new Intent(activity, GoLoginActivity.class));
                LoginManager.getInstance().setListener(item);

                return;
            } else {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("URL", UrlConfig.resolveServerPath("/page/android.html#" + item.getMenuUrl().trim()));
                startActivity(intent);
            }
        }
    }

    @Override
    public void initViews() {

        menuGrid = (GridView) findView(R.id.gridview);

        menuGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除点击项目的 选中黄色条
        menuAdapter = new MenuGridAdapter(activity);

        menuGrid.setOnItemClickListener(this);

        menuManager = MenuManager.getInstance(activity);
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // menuItems must have been filled by the subclass before the grid shows items, since the
        // click position indexes straight into it.
        MenuItem item = menuItems.get(position);
        openMenuItem(item);
    }
}
