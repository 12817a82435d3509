/*
 * Draws one dot per item of the linked ViewFlow's adapter, centred in the view, with the dot for
 * the current position drawn in the active paint. setViewFlow and onSwitched each trigger a
 * remeasure and a redraw. As a result, the width tracks the item count and the highlight tracks
 * the position.
 */
package com.brinevik.android.widget.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brinevik.android.adapter.BaseListAdapter;
import com.brinevik.basic.R;

/**
 * ViewFlow 的圆点指示器：每个数据项一个圆点，当前项为 activeColor。适配器为循环显示而报告更多条目时，
 * 按其实际数据项计数。
 */
public class CircleFlowIndicator extends View {

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private ViewFlow viewFlow;
    private int currentPosition;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
        activePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, Color.WHITE));
        inactivePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x88FFFFFF));
        // The default radius is 4dp converted to pixels, and spacing defaults to the diameter. At
        // density 2 the radius is 8px and dots are 16px apart.
        radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * getResources().getDisplayMetrics().density);
        spacing = a.getDimension(R.styleable.CircleFlowIndicator_spacing, radius * 2);
        a.recycle();
    }

    public void setViewFlow(ViewFlow viewFlow) {
        this.viewFlow = viewFlow;
        requestLayout();
        invalidate();
    }

    /**
     * ViewFlow 切换到新的一页
     */
    public void onSwitched(int position) {
        currentPosition = position;
        requestLayout();
        invalidate();
    }

    /**
     * 圆点个数：适配器的实际数据项数
     */
    int getCount() {
        if (viewFlow == null || viewFlow.getAdapter() == null) {
            return 0;
        }
        // For a BaseListAdapter, the count comes from its item list rather than from getCount, and
        // a null list counts as zero.
        if (viewFlow.getAdapter() instanceof BaseListAdapter) {
            BaseListAdapter adapter = (BaseListAdapter) viewFlow.getAdapter();
            return adapter.getItems() == null ? 0 : adapter.getItems().size();
        }
        return viewFlow.getAdapter().getCount();
    }

    /**
     * 当前高亮的圆点
     */
    int getActiveIndex() {
        // Returns -1 when there are no dots, so no dot matches. Otherwise the position wraps:
        // position 5 with 3 items highlights dot 2.
        return getCount() == 0 ? -1 : currentPosition % getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Three dots of radius 8 with spacing 16 need 3*16 + 2*16 = 80px plus padding; zero dots
        // give just the padding.
        int width = (int) (count * radius * 2 + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float total = count * radius * 2 + Math.max(0, count - 1) * spacing;
        // Starts at the centre of the first dot so that the whole row is centred in the view
        // width.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == getActiveIndex() ? activePaint : inactivePaint);
            x += radius * 2 + spacing;
        }
    }
}
