/*
 * Shows short messages through one shared Toast, cancelling the previous Toast first so that
 * back-to-back calls replace the shown text instead of queueing it.
 */
package com.app.consumer.coffee.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * @description Toast工具：复用同一个Toast，连续提示时新内容替换旧内容
 */
public class MyToast {

    private static Toast toast;

    public static void showToast(Context context, String msg, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the static field from holding on to the calling Activity.
        toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.show();
    }

    /**
     * 网络访问异常的提示，显示在屏幕中间
     */
    public static void showToastOffNet(Context context, String msg, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        // Same replacement as showToast, but the toast is centred on the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
