/*
 * A dialog that shows the load_view layout in the transparent, frameless dialog style, with its
 * content set at construction.
 */
package com.brinevik.android.widget;

import android.app.Dialog;
import android.content.Context;

import com.brinevik.basic.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.TransparentNoFrameDialogStyle);
		setContentView(R.layout.load_view);
	}
}
