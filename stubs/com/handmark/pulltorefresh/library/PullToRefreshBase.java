/*
 * Stand-in for PullToRefreshBase of the pull-to-refresh library com.handmark.pulltorefresh (not on
 * Maven Central as a usable artifact), with only what PullToSearchLinearLayout uses. The subclass
 * creates the refreshable view; this layout holds it, and the children that a layout places go
 * into it. A drag that starts where the subclass says it is ready (isReadyForPullStart, or
 * isReadyForPullEnd the other way) is taken from the children and pulls the content along by half
 * the finger's travel; on release the content springs back. No header, modes or listeners.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase extends LinearLayout {

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    private final View refreshableView;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOrientation(isVertical() ? VERTICAL : HORIZONTAL);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public View getRefreshableView() {
        return refreshableView;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            pulling = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !pulling) {
            float distance = pullDistance(event);
            pulling = (distance > touchSlop && isReadyForPullStart())
                    || (distance < -touchSlop && isReadyForPullEnd());
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (onInterceptTouchEvent(event)) {
                    int offset = -Math.round(pullDistance(event) / 2);
                    scrollTo(isVertical() ? 0 : offset, isVertical() ? offset : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // Always springs back to rest; the library's view instead starts a refresh and
                // calls its listener when released far enough.
                scrollTo(0, 0);
                break;
            default:
                onInterceptTouchEvent(event);
        }
        return true;
    }

    private boolean isVertical() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL;
    }

    private float pullDistance(MotionEvent event) {
        return isVertical() ? event.getY() - downY : event.getX() - downX;
    }
}
