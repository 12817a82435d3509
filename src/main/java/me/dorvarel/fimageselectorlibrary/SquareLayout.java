/*
 * RelativeLayout whose height is always forced to match its measured width, so each cell it wraps
 * stays square.
 */
package me.dorvarel.fimageselectorlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context) {
        super(context);
    }
    public SquareLayout(Context context, AttributeSet attrs){
        super(context, attrs);

    }
    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 0 as the size hint, the width comes from the parent's spec for EXACTLY or AT_MOST
        // and is 0 for UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // 高度和宽度一样
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // For example, an exact width of 300 px makes both specs exact 300 px. The children then
        // lay out in a 300×300 box, whatever height the parent asked for.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
