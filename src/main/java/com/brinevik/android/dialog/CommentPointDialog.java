/*
 * Builds a non-cancellable alert dialog from an inflated layout with a title, a centred message
 * and up to two buttons. The builder collects text, colour and listeners, then create() shows the
 * dialog, fills the views, shows each button only when its text is non-empty and the divider only
 * when both are, and sets the layout as content. Each button dismisses the dialog before calling
 * its listener.
 */
package com.brinevik.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinevik.android.widget.CenterTextViewB;
import com.brinevik.basic.R;
import com.brinevik.utils.StringUtils;

public class CommentPointDialog extends AlertDialog {

	public CommentPointDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class CommentPointBuilder {
		private Context context;
		private Activity activity;
		private TextView titleText;
		private CenterTextViewB contentText;
		private Button positiveButton;
		private Button negativeButton;
		private View divider;
		private String positiveText = "";
		private String negativeText = "";
		private String title = "温馨提示";
		private String message = "";

		private int positiveColor;
		private int negativeColor;
		private OnClickListener positiveListener = null;
		private OnClickListener negativeListener = null;
		private LayoutInflater inflater;
		private View rootView;

		public CommentPointBuilder(Context context) {
			this.context = context;
			// The context must be an Activity; create() checks whether it is finishing before
			// showing.
			this.activity = (Activity) context;
			inflater = LayoutInflater.from(context);
			rootView = inflater.inflate(R.layout.dialog_comment_pointb, null);
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 */
		public CommentPointBuilder setButton(int colorId, String positiveButtonText, OnClickListener listener) {
			// Only ids 0 and 1 pick a colour; any other id leaves positiveColor as it was, 0
			// (transparent) if never set.
			if(colorId==0)positiveColor = Color.parseColor("#484848");
			if(colorId==1)positiveColor = Color.parseColor("#14a0fa");
			this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		public CommentPointBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public CommentPointBuilder setPositiveButton(String text, OnClickListener listener) {
			return setButton(1, text, listener);
		}
		public CommentPointDialog create() {
			final CommentPointDialog dialog = new CommentPointDialog(context, R.style.check_pwd_dialog);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			// When the activity is finishing the dialog is not shown but is still filled in and
			// returned.
			if (!activity.isFinishing()) {
				dialog.show();
			}
			negativeButton = (Button) rootView.findViewById(R.id.btnCommentPointNegative);
			positiveButton = (Button) rootView.findViewById(R.id.btnCommentPointPositive);
			titleText = (TextView) rootView.findViewById(R.id.tvCommentPointTitle);
			contentText = (CenterTextViewB) rootView.findViewById(R.id.tvCommentPointContentB);
			divider = rootView.findViewById(R.id.viewCommentPointLine);

			titleText.setText(title);
			contentText.setText(message);

			// Empty negativeText hides the button; the builder's default is the empty string.
			if (!StringUtils.isEmpty(negativeText)) {
				negativeButton.setVisibility(View.VISIBLE);
				negativeButton.setText(negativeText);
				negativeButton.setTextColor(negativeColor);
				negativeButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Dismissed before the listener runs, so the listener receives an already
						// dismissed dialog.
						dialog.dismiss();
						if (negativeListener != null) {
							negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					}
				});
			} else {
				negativeButton.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(positiveText)) {
				positiveButton.setVisibility(View.VISIBLE);
				positiveButton.setText(positiveText);
				positiveButton.setTextColor(positiveColor);
				positiveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						if (positiveListener != null) {
							positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					}
				});
			} else {
				positiveButton.setVisibility(View.GONE);
			}
			// The divider separates the two buttons, so it shows only when both have text.
			if (!StringUtils.isEmpty(negativeText) && !StringUtils.isEmpty(positiveText)) {
				divider.setVisibility(View.VISIBLE);
			} else {
				divider.setVisibility(View.GONE);
			}
			// rootView is inflated once in the constructor, so every dialog from one builder gets
			// this same view.
			dialog.setContentView(rootView);
			return dialog;
		}

	}

}
