/*
 * Non-cancelable prompt with up to two buttons, drawn from the dialog_update_point layout. The
 * Builder collects the title, content, button texts, colors and listeners. create makes the
 * dialog, shows it unless the owning activity is finishing, copies those values onto the inflated
 * views and sets that view as the content. Empty button text hides that button, and the divider
 * line appears only when both buttons remain.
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
import com.brinevik.utils.StringUtils;

public class UpdatePointDialog extends AlertDialog {

    public UpdatePointDialog(Context context, int theme) {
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
        private TextView contentView;
        private View line;

        private String positiveText = "";
        private String negativeText = "";
        /**
         * Title shown when setTitle is never called.
         */
        private String title = "温馨提示";
        private String content = "";
        private int negativeColor;
        private int positiveColor;
        private OnClickListener positiveListener = null;
        private OnClickListener  negativeListener = null;

        /**
         * Casting context to Activity throws ClassCastException for any other context. The layout
         * is inflated once per builder.
         */
        public Builder(Context context) {
            this.context = context;
            this.activity = (Activity) context;
            this.inflater = LayoutInflater.from(context);
            this.view = inflater.inflate(R.layout.dialog_update_point, null);
        }

        /**
         * Texts, colors and title are fixed when this runs. The click handlers look up the
         * builder's listener fields on each tap, so setter calls made afterwards still change
         * which listener runs.
         */
        public UpdatePointDialog create() {
            final UpdatePointDialog dialog = new UpdatePointDialog(
                    context, R.style.check_pwd_dialog);
            // Back presses and touches outside do not dismiss it, so every way out goes through a
            // button or the caller.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // A finishing activity still gets a fully bound dialog back, just unshown.
            if (!activity.isFinishing()) {
                dialog.show();
            }
            negativeButton = (Button) view.findViewById(R.id.btnUpdatePointNegative);
            positiveButton = (Button) view.findViewById(R.id.btnUpdatePointPositive);
            titleView = (TextView) view.findViewById(R.id.tvUpdatePointTitle);
            contentView = (TextView) view.findViewById(R.id.tvUpdatePointContent);
            line = view.findViewById(R.id.viewUpdatePointLine);

            titleView.setText(title);
            contentView.setText(content);

            if (!StringUtils.isEmpty(negativeText)) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
                negativeButton.setTextColor(negativeColor);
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
                // A set listener gets the dialog and BUTTON_POSITIVE and must dismiss it itself.
                // Without one, the tap just dismisses.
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

            // Comes after show since AlertDialog lays out its own content on first show and would
            // overwrite an earlier view.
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
            // The short overloads pass color id 1: #14a0fa for positive, #484848 for negative.
            return setPositiveButton(1, text, onClickListener);
        }

        public Builder setNegativeButton(String text,
                OnClickListener onClickListener) {
            return setNegativeButton(1, text, onClickListener);
        }

        public Builder setPositiveButton(int colorId, String text,
                OnClickListener onClickListener) {
            // Only ids 0 and 1 set a color; others keep the current positiveColor, which is 0
            // until set.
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
            // Reversed from the positive mapping: id 0 gives #14a0fa and id 1 gives #484848.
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
