/*
 * Draws a TextView's text itself, spreading each wrapped line's characters to fill the width
 * between paddings. onDraw walks the lines of getLayout(), drawing the last line and lines ending
 * in a newline plainly and passing the rest to drawJustifiedLine.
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

public class JustifyTextView extends TextView {

	private int lineWidth;
	private int baseline;

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean shouldJustify(String line) {
		if (line == null) {
			return false;
		}

		if (line.length() == 0) {
			return false;
		}

		// A line ending in a newline closes a paragraph, so it stays left-aligned.
		if (line.charAt(line.length() - 1) == '\n') {
			return false;
		}

		return true;
	}

	private boolean isIndented(int lineStart, String line) {
		if (line.length() <= 3) { // this line isn't even long enough
			return false;
		}

		if (line.charAt(0) == ' ' && line.charAt(1) == ' ') {
			return true;
		}

		return false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();

		// Width available for text; the local lineWidth in the loop is the line's natural width.
		lineWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

		String text = getText().toString();

		baseline = getPaddingTop();
		// First baseline sits one text size below the top padding.
		baseline += getTextSize();

		Layout layout = getLayout();
		if(layout==null){
			return;
		}
		// 计算每行高度
		Paint.FontMetrics fm = paint.getFontMetrics();
		int fontHeight = (int) Math.ceil(fm.descent - fm.ascent);
		// Line step follows the layout spacing, e.g. a 20px font, multiplier 1.2 and add 4 give
		// 28.
		fontHeight = (int)(fontHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
		for (int lineNum = 0; lineNum < layout.getLineCount(); lineNum++) {
			int lineStart = layout.getLineStart(lineNum);
			int lineEnd = layout.getLineEnd(lineNum);

			float lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());

			String line = text.substring(lineStart, lineEnd);

			if (shouldJustify(line) && lineNum < layout.getLineCount() - 1) {
				drawJustifiedLine(canvas, lineStart, line, lineWidth);
			} else {
				canvas.drawText(line, getPaddingLeft(), baseline, paint);
			}
			baseline += fontHeight;
		}
	}

	private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float lineWidth) {
		float x = getPaddingLeft();

		if (isIndented(lineStart, line)) {
			canvas.drawText("  ", x, baseline, getPaint());

			x += StaticLayout.getDesiredWidth("  ", getPaint());

			line = line.substring(2);
		}
		int gapCount = line.length() - 1;
		// Two leading full-width spaces are drawn as one run and the loop starts after them;
		// otherwise it starts at 0.
		int i = 2;
		if (line.length()>2&&line.charAt(0) == '　'&&line.charAt(1) == '　') {
			String str = line.substring(0, 2);
			float strWidth = StaticLayout.getDesiredWidth(str, getPaint());
			canvas.drawText(str, x, baseline, getPaint());
			x += strWidth;
		} else {
			i = 0;
		}

		// Spare width is split over the gaps, e.g. width 300, natural 280 and 11 characters give
		// 20/10 = 2 pixels each.
		float gapWidth = (this.lineWidth - lineWidth) / gapCount;

		for (; i < line.length(); i++) {
			String c = String.valueOf(line.charAt(i));

			float charWidth = StaticLayout.getDesiredWidth(c, getPaint());

			canvas.drawText(c, x, baseline, getPaint());

			x += charWidth + gapWidth;
		}
	}
}
