/*
 * Scroll view with a collapsing header: it moves a title view down by the scroll offset and
 * reports to a listener whether the header is expanded and how far it is open, from 1 open to 0
 * collapsed. setHeadView and setTitleView must be called before any scroll, since onScrollChanged
 * throws without them. Touch interception is dropped for mostly horizontal drags so child views
 * can handle sideways swipes.
 */
package com.brinevik.mbank.app.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class PullToScrollView extends ScrollView {

    /**
     * 滚动状态监听器
     */
    public interface ScrollStateListener {
        /**
         * 头部展开状态变化
         * @param headExpanded true展开
         */
        void onHeadExpandedChanged(boolean headExpanded);

        /**
         * 滚动进度变化
         * @param percent 滚动百分比 0～1
         */
        void onScrollProgress(float percent);
    }

    private View headView;
    private View titleView;
    private ScrollStateListener scrollListener;

    private boolean titleFixed = false;
    /**
     * Starts true, matching scroll offset 0; onHeadExpandedChanged fires only when this value
     * flips.
     */
    private boolean headExpanded = true;


    // 处理左右滑动事件
    private float lastX;
    private float lastY;
    /**
     * Sums of absolute moves since ACTION_DOWN, so back-and-forth motion still counts toward the
     * total.
     */
    private float totalDeltaX;
    private float totalDeltaY;


    // 处理pos 变化事件
    private float lastProgress = 0;


    public PullToScrollView(Context context) {
        super(context);
    }

    public PullToScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollMode();
    }

    public PullToScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollMode();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PullToScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initScrollMode();
    }

    private void initScrollMode() {
        // Turns off overscroll effects at both ends of the scroll range.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        //解决竖向滑动与横向滑动的冲突，横向滑动时不拦截
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDeltaX = totalDeltaY = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = event.getX();
                float curY = event.getY();

                totalDeltaX += Math.abs(curX - lastX);
                totalDeltaY += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;

                // Example: moves of (5,2) then (4,3) total 9 against 5, so the gesture counts as
                // horizontal and is left to the children; a tie counts as vertical.
                if (totalDeltaX > totalDeltaY) {
                    return false;
                }

                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (titleView == null) {
            throw new IllegalStateException("titleView 不能为空");
        }
        if (headView == null) {
            throw new IllegalStateException("headView 不能为空");
        }

        // 移动标题位置
        titleView.setTranslationY(t);

        // Hysteresis: collapse once the visible header is under 1.2 title heights, expand only
        // once it exceeds 1.8. With header 500 and title 100, it collapses past t=380 and expands
        // again below t=320.
        if (headView.getHeight() - t < titleView.getHeight() * 1.2f) {
            if (!titleFixed) {
                titleFixed = true;
            }
            if (headExpanded && scrollListener != null) {
                // !headExpanded is false here, so the listener gets the new state before the field
                // changes.
                scrollListener.onHeadExpandedChanged(!headExpanded);
            }
            headExpanded = false;
        } else if (headView.getHeight() - t > titleView.getHeight() * 1.8f) {
            if (!headExpanded && scrollListener != null) {
                scrollListener.onHeadExpandedChanged(!headExpanded);
            }
            headExpanded = true;
        }

        if (scrollListener != null) {
            // 滚动过程百分比
            float pos;
            // pos falls linearly from 1 at t=0 to 0 when t reaches header minus title height; e.g.
            // header 500, title 100, t=200 gives 0.5. Past that point it is 0.
            if (t <= headView.getHeight() - titleView.getHeight()) {
                pos = 1 - 1.0f * t / (headView.getHeight() - titleView.getHeight());
            } else if (t < 0) {
                pos = 1f;
            } else {
                pos = 0f;
            }

            // Within 0.001 of either end, the exact 1 or 0 is reported and stored, and the
            // throttle below then returns, so each end is sent once per call.
            if(Math.abs(1-pos) < 0.001){
                lastProgress = pos;
                pos = 1f;
                scrollListener.onScrollProgress(pos);
            }else if(Math.abs(pos) < 0.001){
                lastProgress = pos;
                pos = 0f;
                scrollListener.onScrollProgress(pos);
            }

            // lastProgress is set only at the two ends, so this compares against the last end
            // reached: after reaching 1, 0.95 is skipped, while 0.85 and lower are reported on
            // every scroll change.
            if(Math.abs(lastProgress-pos) < 0.1){
                return;
            }

            scrollListener.onScrollProgress(pos);
        }
    }

    /**
     * 设置头部
     *
     * @param headView
     */
    public void setHeadView(View headView) {
        this.headView = headView;
    }

    /**
     * 设置滚动状态监听器
     *
     * @param listener
     */
    public void setScrollStateListener(ScrollStateListener listener) {
        scrollListener = listener;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }
}
