/*
 * TextView that draws its text through its own StaticLayout, centring each line within the view's
 * width using the current text size and colour.
 */
package com.brinevik.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CenterTextViewB extends TextView {

	private StaticLayout layout;
	private TextPaint paint;

	public CenterTextViewB(Context context, AttributeSet attrs){
		super (context, attrs);
	}

	private void buildLayout(){
		paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(getTextSize());
		paint.setColor(getCurrentTextColor());
		
		// Width is getWidth() with no padding removed; multiplier 1 and extra 0 give plain single
		// spacing.
		layout =  new StaticLayout(getText(), paint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
	}

	@Override
	protected void onDraw (Canvas canvas){
		layout.draw(canvas);
	}

	@Override protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		buildLayout();
	}

}
