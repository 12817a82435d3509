/*
 * A frame layout that inflates a loading layout with a prompt text and, when built from code, an
 * animated indicator. The XML constructors take the prompt from the loadingText attribute in
 * readAttributes. LoadingView(Context, String) takes the prompt directly and also starts the
 * indicator's frame animation in initStaticView. Both paths add the inflated view as a child of
 * this frame.
 */
package com.brinevik.mbank.app.android.widget.shapeloading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mbank.app.R;

public class LoadingView extends FrameLayout {
	private ImageView indicator;
	private TextView loadingText;

	private AnimationDrawable animation;
	private String text;
	private float size = 200f;

	/**
	 * XML constructors only read the text attribute, inflate the layout and show the text; the
	 * indicator is not looked up and no animation starts.
	 */
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		readAttributes(context, attrs);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.LoadingView);

		// It must be read before recycle(), after which the array is not used.
		text = typedArray.getString(R.styleable.LoadingView_loadingText);

		typedArray.recycle();

		LayoutInflater layoutInflater = LayoutInflater.from(getContext());

		// The layout is inflated without a parent, so its root's own layout attributes are not
		// applied, and addView then gives it default frame layout params.
		View rootView = layoutInflater.inflate(R.layout.loading_view, null);
		loadingText = (TextView) rootView.findViewById(R.id.promptTV);
		loadingText.setText(text);

		addView(rootView);
	}

	/**
	 * 创建时 初始化时调用此方法
	 * 
	 * @param context
	 * @param text
	 */
	public LoadingView(Context context, String text) {
		super(context);
		initStaticView(context, text);
	}

	/**
	 * Sets the loading drawable as the indicator's background and reads it back to start it, so
	 * the frames run as soon as the view is built.
	 */
	private void initStaticView(Context context, String text) {
		this.text = text;
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		View rootView = layoutInflater.inflate(R.layout.loading_view, null);
		indicator = (ImageView) rootView.findViewById(R.id.indication);
		indicator.setBackgroundResource(R.drawable.loading);
		// This cast holds only if R.drawable.loading is an animation list.
		animation = (AnimationDrawable) indicator.getBackground();
		animation.start();
		loadingText = (TextView) rootView.findViewById(R.id.promptTV);
		loadingText.setText(text);
		addView(rootView);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setLoadingText(CharSequence text) {
		loadingText.setVisibility(View.GONE);
	}
}
