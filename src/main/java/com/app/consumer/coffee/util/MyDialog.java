/*
 * Shows a modal loading dialog that the user cannot dismiss; the caller keeps the returned dialog
 * and must dismiss it.
 */
package com.app.consumer.coffee.util;

import android.app.Dialog;
import android.content.Context;

import com.app.consumer.coffee.R;

/**
 * @description 加载对话框
 */
public class MyDialog {

    /**
     * 显示一个不可取消的加载对话框并返回它，由调用者dismiss
     */
    public static Dialog showLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(R.layout.dialog_loading);
        // The back key and taps outside the dialog leave it open.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
