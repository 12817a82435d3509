/*
 * Keeps at most three child views, previous, current and next, laid out side by side at -width, 0
 * and +width, and moves between them by changing scrollX. A drag scrolls the row directly. On
 * release, snapTo animates to a page boundary; once it finishes, setSelection moves
 * currentPosition and loadPages rebuilds the three pages with the scroll reset to 0. The auto-flow
 * Runnable, the adapter's DataSetObserver and setSelection all go through this same loadPages
 * path, which also updates the linked indicator.
 */
package com.brinevik.android.widget.viewflow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.brinevik.basic.R;

/**
 * 横向翻页的 AdapterView：一次显示一页，左右滑动或自动轮播（autoflow，间隔 autoTimeSpan 毫秒）切换到相邻一页，
 * 点击当前页时通知 OnItemClickListener。当前页两侧各保留一页。
 */
public class ViewFlow extends AdapterView<Adapter> {

    private Adapter adapter;
    private int currentPosition;
    /**
     * Slot 1 holds the current page; slot 0 is null at the first position and slot 2 is null at
     * the last.
     */
    private View[] pages = new View[3];
    private CircleFlowIndicator indicator;
    private boolean autoFlow;
    private int autoTimeSpan;
    private ValueAnimator snapAnimator;
    private float downX;
    private float lastX;
    private boolean dragging;
    private final int touchSlop;

    private final Runnable flowTask = new Runnable() {
        @Override
        public void run() {
            // Auto-flow advances only while a next page exists, so it stops on the last page. It
            // also waits until the view has a width, because snapTo scrolls by the width.
            if (autoFlow && adapter != null && getWidth() > 0 && currentPosition + 1 < adapter.getCount()) {
                snapTo(1);
            }
            // The task reschedules itself on every run, so the timer keeps ticking even when no
            // move was made.
            scheduleFlow();
        }
    };

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            loadPages();
        }

        @Override
        public void onInvalidated() {
            loadPages();
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
        autoFlow = a.getBoolean(R.styleable.ViewFlow_autoflow, false);
        autoTimeSpan = a.getInt(R.styleable.ViewFlow_autoTimeSpan, 3000);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            // The old adapter is unregistered so that its data changes no longer reload this view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        currentPosition = 0;
        loadPages();
    }

    @Override
    public View getSelectedView() {
        return pages[1];
    }

    @Override
    public void setSelection(int position) {
        currentPosition = position;
        loadPages();
    }

    @Override
    public int getSelectedItemPosition() {
        return currentPosition;
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        indicator.setViewFlow(this);
    }

    /**
     * 开启或关闭自动轮播
     */
    public void setAutoFlow(boolean autoFlow) {
        this.autoFlow = autoFlow;
        scheduleFlow();
    }

    private void scheduleFlow() {
        removeCallbacks(flowTask);
        if (autoFlow) {
            postDelayed(flowTask, autoTimeSpan);
        }
    }

    /**
     * 取当前页及两侧各一页的视图，旧视图用作复用
     */
    private void loadPages() {
        View[] old = pages;
        pages = new View[3];
        removeAllViewsInLayout();
        if (adapter != null && adapter.getCount() > 0) {
            // Clamps the position into the adapter's range; position 7 becomes 4 after the data
            // shrinks to 5 items.
            currentPosition = Math.max(0, Math.min(currentPosition, adapter.getCount() - 1));
            for (int i = 0; i < 3; i++) {
                int position = currentPosition + i - 1;
                if (position >= 0 && position < adapter.getCount()) {
                    // The view previously in the same slot is offered for reuse, so the adapter
                    // may hand that view back rebound to the new position.
                    pages[i] = adapter.getView(position, old[i], this);
                    addViewInLayout(pages[i], -1, generateDefaultLayoutParams(), true);
                }
            }
        }
        // The pages are rebuilt around the new current position, so any scroll left over from a
        // snap is cleared.
        scrollTo(0, 0);
        if (indicator != null) {
            indicator.onSwitched(currentPosition);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Children are measured at the full width. With an exact height they get that height;
        // otherwise they size themselves, and the tallest decides this view's height.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int measuredHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
            measuredHeight = Math.max(measuredHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? height : measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < 3; i++) {
            if (pages[i] != null) {
                // Slot i is shifted by (i - 1) widths, so with width 1080 the pages start at
                // -1080, 0 and 1080.
                int pageLeft = (i - 1) * width;
                pages[i].layout(pageLeft, 0, pageLeft + width, pages[i].getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
        }
        // Once a horizontal move passes the touch slop, the gesture is taken from the children and
        // continues in onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                // Auto-flow pauses while a finger is down and restarts through scheduleFlow on up
                // or cancel.
                removeCallbacks(flowTask);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger left raises scrollX towards the next page; scrollX 0,
                    // lastX 500 and x 460 give 40.
                    int scroll = (int) (getScrollX() + lastX - ev.getX());
                    // Scrolling is clamped to one page in each direction, and to 0 on a side that
                    // has no page.
                    int min = pages[0] != null ? -getWidth() : 0;
                    int max = pages[2] != null ? getWidth() : 0;
                    scrollTo(Math.max(min, Math.min(max, scroll)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                // A touch that never passed the slop counts as a tap on the current page.
                if (!dragging) {
                    if (pages[1] != null) {
                        performItemClick(pages[1], currentPosition, adapter.getItemId(currentPosition));
                    }
                } else if (getScrollX() > getWidth() / 3) {
                    snapTo(1);
                } else if (getScrollX() < -getWidth() / 3) {
                    snapTo(-1);
                } else {
                    snapTo(0);
                }
                scheduleFlow();
                return true;
            case MotionEvent.ACTION_CANCEL:
                snapTo(0);
                scheduleFlow();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 滚动到相邻一页（1 下一页，-1 上一页，0 回到当前页）后切换当前页
     */
    private void snapTo(final int direction) {
        if (snapAnimator != null) {
            snapAnimator.cancel();
        }
        // Animates from the current scroll to -width, 0 or +width over 300 ms.
        snapAnimator = ValueAnimator.ofInt(getScrollX(), direction * getWidth());
        snapAnimator.setDuration(300);
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        snapAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation, such as one replaced by a newer snapTo, must not change
                // the position.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && direction != 0) {
                    // setSelection reloads the pages and resets the scroll to 0, so the new
                    // current page appears exactly where the animation ended.
                    setSelection(currentPosition + direction);
                }
            }
        });
        snapAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleFlow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending auto-flow post is removed so that it does not run after the view is
        // detached.
        removeCallbacks(flowTask);
        super.onDetachedFromWindow();
    }
}
