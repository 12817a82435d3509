/*
 * Non-cancelable two-button prompt built from the dialog_comment_point layout. Callers set the
 * title, content and button texts, colors and listeners on the Builder, then call create. create
 * makes the dialog, shows it unless the host activity is finishing, binds the stored values onto
 * the inflated views and installs that view as the content. A button with empty text is hidden,
 * and the divider line shows only when both buttons are visible.
 */
package com.brinevik.mbank.app.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.view.CenterTextView;
import com.brinevik.utils.StringUtils;

public class CommentPointDialog extends AlertDialog {

    public CommentPointDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Activity activity;
        private Context context;
        private LayoutInflater inflater;
        private View view;

        private Button negativeButton;
        private Button positiveButton;
        private TextView titleView;
        private CenterTextView contentView;
        private View line;

        private String positiveText = "";
        private String negativeText = "";
        private String title = "温馨提示";
        private String content = "";
        private int negativeColor;
        private int positiveColor;
        private OnClickListener positiveListener = null;
        private OnClickListener  negativeListener = null;

        /**
         * The context must be an Activity, since the cast throws ClassCastException otherwise. The
         * layout is inflated once here and reused by create.
         */
        public Builder(Context context) {
            this.context = context;
            this.activity = (Activity) context;
            this.inflater = LayoutInflater.from(context);
            this.view = inflater.inflate(R.layout.dialog_comment_point, null);
        }

        /**
         * Title, content, texts and colors are copied onto the views now. The click handlers read
         * the listener fields at tap time, so a later setter call swaps the listener without
         * changing the button.
         */
        public CommentPointDialog create() {
            final CommentPointDialog dialog = new CommentPointDialog(
                    context, R.style.check_pwd_dialog);
            // Neither outside touches nor the back key close the dialog; only the buttons or
            // caller code can.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // When the activity is finishing, the dialog is still built and returned, just never
            // shown.
            if (!activity.isFinishing()) {
                dialog.show();
            }
            negativeButton = (Button) view.findViewById(R.id.btnCommentPointNegative);
            positiveButton = (Button) view.findViewById(R.id.btnCommentPointPositive);
            titleView = (TextView) view.findViewById(R.id.tvCommentPointTitle);
            contentView = (CenterTextView) view.findViewById(R.id.tvCommentPointContent);
            line = view.findViewById(R.id.viewCommentPointLine);

            titleView.setText(title);
            contentView.setText(content);

            if (!StringUtils.isEmpty(negativeText)) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
                negativeButton.setTextColor(negativeColor);
                // With a listener set, the listener receives the dialog and BUTTON_NEGATIVE, and
                // the dialog stays open unless the listener dismisses it. With none, the tap only
                // dismisses.
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // 没有监听时只关闭对话框
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            dialog.dismiss();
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
                        // 没有监听时只关闭对话框
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                positiveButton.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(negativeText)
                    && !StringUtils.isEmpty(positiveText)) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }

            // Set after show because AlertDialog installs its own layout when first shown, and
            // that layout would replace a view set earlier.
            dialog.setContentView(view);
            return dialog;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setPositiveButton(String text,
                OnClickListener onClickListener) {
            // Color id 1 here gives the positive button #14a0fa, while the negative overload below
            // maps the same id to #484848.
            return setPositiveButton(1, text, onClickListener);
        }

        public Builder setNegativeButton(String text,
                OnClickListener onClickListener) {
            return setNegativeButton(1, text, onClickListener);
        }

        public Builder setPositiveButton(int colorId, String text,
                OnClickListener onClickListener) {
            // Ids 0 and 1 pick one of two colors. Any other id leaves positiveColor as it was,
            // starting at 0.
            if (colorId == 0) {
                positiveColor = Color.parseColor("#484848");
            }

            if (colorId == 1) {
                positiveColor = Color.parseColor("#14a0fa");
            }
            positiveText = text;
            positiveListener = onClickListener;
            return this;
        }

        public Builder setNegativeButton(int colorId, String text,
                OnClickListener onClickListener) {
            // The mapping is swapped from the positive side: 0 gives #14a0fa and 1 gives #484848,
            // so with matching ids the two buttons get different colors.
            if (colorId == 0) {
                negativeColor = Color.parseColor("#14a0fa");
            }

            if (colorId == 1) {
                negativeColor = Color.parseColor("#484848");
            }
            negativeText = text;
            negativeListener = onClickListener;
            return this;
        }

    }
}
