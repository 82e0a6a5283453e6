/*
 * Writes info-level logs under one fixed tag, but only while the debug flag is on.
 */
package com.app.consumer.coffee.util;

import android.util.Log;

import com.app.consumer.coffee.config.C;

public class LogUtil {

    static final private String TAG = "esegoo";

    public static void showLog(String msg) {
        if (C.isDebug) {
            Log.i(TAG, msg);
        }
    }
}
