/*
 * Pull-to-refresh container, built on the pull-to-refresh library, whose refreshable view is a
 * LinearLayout pulled vertically. A pull from the top starts only when the grid view inside that
 * layout is at its top, and pulling from the bottom is never enabled.
 */
package com.brinevik.mbank.app.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.R;

/**
 * <p>类描述：自定义下拉刷新view
 */
public class PullToSearchLinearLayout extends PullToRefreshBase {

    public PullToSearchLinearLayout(Context context) {
        super(context);
    }

    public PullToSearchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createLinearLayout(context, attrs);
    }

    protected LinearLayout createLinearLayout(Context context, AttributeSet attrs) {
        LinearLayout linearLayout = new LinearLayout(context, attrs);
        linearLayout.setId(R.id.linearlayout);
        return linearLayout;
    }

    @Override
    protected boolean isReadyForPullStart() {
        LinearLayout linearLayout = (LinearLayout) getRefreshableView();
        // The layout must hold a GridView with id gridview by the time the library asks; the cast
        // and the calls below depend on finding it.
        GridView gridView = (GridView) linearLayout.findViewById(R.id.gridview);
        Logger.debug("PullToRefreshLinearLayout", gridView.getFirstVisiblePosition() + "");
        // 列表为空时没有子View，视为已在顶部
        View firstChild = gridView.getChildAt(0);
        // Ready only when the first item is visible and its top sits at the grid's top padding,
        // meaning that item is not scrolled partway out.
        if ((gridView.getFirstVisiblePosition() == 0) && (firstChild == null || firstChild.getTop() == gridView.getPaddingTop())) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }

}
