/*
 * Draws one filled shape and morphs it in a cycle: circle to rectangle, rectangle to triangle,
 * triangle back to circle, with all coordinates given as fractions of the width and height. While
 * the public animating flag is false, onDraw draws the current shape at rest, sets its colour and
 * resets progress. While the flag is true, each frame advances progress, draws an in-between path
 * and calls invalidate() for the next frame, until the morph switches the shape and clears the
 * flag.
 */
package com.brinevik.mbank.app.android.widget.shapeloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brinevik.mbank.app.R;

/**
 * LoadingView
 */
public class ShapeLoadingView extends View {
	//形状类型
	public enum ShapeType {
		SHAPE_TRIANGLE,
		SHAPE_RECT,
		SHAPE_CIRCLE
	}

	private Paint paint;

	private float sqrt3 = 1.7320508f;

	private ShapeType shape = ShapeType.SHAPE_CIRCLE;
	/**
	 * Base spread of the circle's cubic control points around each axis point; progress is added
	 * to it during the circle-to-rectangle morph.
	 */
	private float controlFactor = 0.5522848f;

	/**
	 * Reset to 0 by every frame drawn at rest and advanced by a fixed step on each animated frame;
	 * the triangle and rectangle morphs clamp it to 1.
	 */
	private float progress;

	public boolean animating = false;

	/**
	 * Set by the rectangle and triangle frames drawn at rest and read by the following morph, so
	 * one such frame must be drawn before animating starts from that shape.
	 */
	private float offsetX = 0;
	private float offsetY = 0;

	//步长
	private float step = 0.25555554f;

	public ShapeLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public ShapeLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private float toWidth(float fraction){
		return getWidth() * fraction;
	}

	private float toHeight(float fraction){
		return getHeight() * fraction;
	}


	private void initPaint(){
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.triangle));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		setBackgroundColor(getResources().getColor(R.color.view_bg));
	}

	public ShapeType getShape(){
		return shape;
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

		Path path;
        switch (shape){
			//正三角形绘制
            case SHAPE_TRIANGLE:
				//判断是变换中还是静止时的绘制
				if (animating){
					// At 0.1611113 per frame, progress first passes 1 on the seventh frame (about
					// 1.128), is clamped to 1, and the shape becomes the circle.
					progress += 0.1611113;
					path  = new Path();
					path.moveTo(toWidth(0.5f), toHeight(0));
					//判断最终变换结果，即绘制完成
					if (progress >= 1){
						shape = ShapeType.SHAPE_CIRCLE;
						animating = false;
						progress = 1;
					}

					float dx = offsetX - toWidth(progress * step) * sqrt3;
					float dy = offsetY - toHeight(progress * step);

					//右侧
					path.quadTo(toWidth(1) - dx, dy, toWidth(0.5f + sqrt3 / 4), toHeight(0.75f));
					//底部
					path.quadTo(toWidth(0.5f), toHeight(0.75f + 2 * progress * step)
							, toWidth(0.5f - sqrt3 / 4), toHeight(0.75f));
					//左侧
					path.quadTo(dx, dy, toWidth(0.5f), toHeight(0));

					path.close();
					canvas.drawPath(path, paint);

					invalidate();

				}else {
					path = new Path();
					paint.setColor(getResources().getColor(R.color.triangle));
					path.moveTo(toWidth(0.5f), toHeight(0));
					// The vertices sit at the top centre and at 0.866 of the height on both edges,
					// which gives equal sides when the view is square.
					path.lineTo(toWidth(1), toHeight(sqrt3/2));
					path.lineTo(toWidth(0), toHeight(sqrt3/2));

					offsetX = toWidth(0.5f - sqrt3 / 8);
					offsetY = toHeight(0.375f);
					progress = 0;

					path.close();
					canvas.drawPath(path, paint);

				}
                break;
			//圆形绘制
            case SHAPE_CIRCLE:
				if (this.animating){
					//变换 -> 绘制矩形
					float factor = controlFactor + progress;

					progress += 0.12;

					//判断变换结果，完成后给标志位，改变形状类型
					if (progress + factor >= 1.9f){
						shape = ShapeType.SHAPE_RECT;
						this.animating = false;
					}

					path = new Path();
					// Each quadrant is a cubic curve whose control points sit factor/2 either side
					// of the axis points, so a growing factor pushes the outline outward toward
					// the corners.
					path.moveTo(toWidth(0.5f), toHeight(0));

					//第一象限
					path.cubicTo(toWidth(0.5f + factor / 2), toHeight(0)
							, toWidth(1), toHeight(0.5f - factor / 2)
							, toWidth(1), toHeight(0.5f));
					//第二象限
					path.cubicTo(toWidth(1), toWidth(0.5f + factor / 2)
							, toWidth(0.5f + factor / 2), toHeight(1)
							, toWidth(0.5f), toHeight(1));
					//第三象限
					path.cubicTo(toWidth(0.5f - factor / 2), toWidth(1)
							, toWidth(0), toHeight(0.5f + factor / 2)
							, toWidth(0), toHeight(0.5f));
					//第四象限
					path.cubicTo(toWidth(0), toWidth(0.5f - factor / 2)
							, toWidth(0.5f - factor / 2), toHeight(0)
							, toWidth(0.5f), toHeight(0));

					path.close();
					canvas.drawPath(path, paint);

					invalidate();
				}else {
					// The circle colour set here stays in use through the next morph to the
					// rectangle, which sets no colour of its own.
					paint.setColor(getResources().getColor(R.color.circle));
					path = new Path();
					//状态切换，绘制圆形
					float x = controlFactor;
					path.moveTo(toWidth(0.5f), toHeight(0));

					//第一象限
					path.cubicTo(toWidth(0.5f + x / 2), 0
							, toWidth(1), toHeight(x / 2)
							, toWidth(1), toHeight(0.5f));
					//第二象限
					path.cubicTo(toWidth(1), toWidth(0.5f + x / 2)
							, toWidth(0.5f + x / 2), toHeight(1)
							, toWidth(0.5f), toHeight(1));
					//第三象限
					path.cubicTo(toWidth(0.5f - x / 2), toWidth(1)
							, toWidth(0), toHeight(0.5f + x / 2)
							, toWidth(0), toHeight(0.5f));
					//第四象限
					path.cubicTo(toWidth(0), toWidth(0.5f - x / 2)
							, toWidth(0.5f - x / 2), toHeight(0)
							, toWidth(0.5f), toHeight(0));

					progress = 0;

					path.close();
					canvas.drawPath(path, paint);
				}
					break;

			//矩形绘制
            case SHAPE_RECT:

				if (this.animating){
					//从矩形转变为三角形
					progress += 0.15;
					//判断变换结果，完成后给标志位，改变形状类型
					if (progress >= 1){
						// At 0.15 per frame, progress passes 1 on the seventh frame (1.05) and is
						// clamped; the next draw shows the triangle at rest.
						shape = ShapeType.SHAPE_TRIANGLE;
						this.animating = false;
						progress = 1;
					}

					path  = new Path();

					path.moveTo(toWidth(progress * 0.5f), 0);
					//顶边
					path.lineTo(toHeight(1 - 0.5f * progress), 0);

					//左侧和右侧
					float dx = offsetX * progress;
					// At progress 1 the bottom corners end offsetX in from each side and at 0.75
					// of the height.
					float dy = (toHeight(1) - offsetY) * progress;
					path.lineTo(toWidth(1) - dx, toHeight(1) - dy);
					path.lineTo(toWidth(0) + dx, toHeight(1) - dy);

					path.close();
					canvas.drawPath(path, paint);

					invalidate();

				}else {

					paint.setColor(getResources().getColor(R.color.rect));
					// Target corners for the rectangle-to-triangle morph: 0.5 − sqrt3/4 ≈ 0.067 of
					// the width in from each side.
					offsetX = toWidth(0.5f - sqrt3 / 4);
					offsetY = toHeight(0.75f);

					path = new Path();
					path.moveTo(toWidth(0), toHeight(0));
					path.lineTo(toWidth(1), toHeight(0));
					path.lineTo(toWidth(1), toHeight(1));
					path.lineTo(toWidth(0), toHeight(1));

					progress = 0;

					path.close();
					canvas.drawPath(path, paint);

				}

                break;
        }
    }

}
