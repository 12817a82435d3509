/*
 * Builds a yes/no confirmation dialog for a phone number and, on yes, opens the dialer with that
 * number filled in.
 */
package com.brinevik.mbank.app.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brinevik.mbank.app.android.dialog.CommentPointDialog;
import com.brinevik.utils.RegexUtils;

public class PhoneDialog {

    /**
     * Static, so each makeDialPrompt call overwrites the number and context, and any yes button
     * dials whatever the last call stored.
     */
    private static String phoneNumber;

    private static Context context;

    /**
     * 获取拨号提示对话框
     */
    public static final Dialog makeDialPrompt(Context context, final String number) {
        PhoneDialog.context = context;
        phoneNumber = number;

        // 号码校验不通过时返回null值
        boolean status = RegexUtils.isDigitsOnly(number.replace("-", ""));
        if (!status) return null;

        // The negative button only dismisses; the positive one dismisses, then dials through the
        // static fields.
        return new CommentPointDialog.Builder(context).setTitle("提示").setContent("是否拨号？").setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PhoneDialog.dialPhone();
            }
        }).create();
    }

    /**
     * 拨号
     */
    private static void dialPhone() {
        // Uses the number as passed, hyphens included, since they were stripped only for the
        // check; ACTION_DIAL fills in the dialer without placing the call.
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        context.startActivity(intent);
    }
}
