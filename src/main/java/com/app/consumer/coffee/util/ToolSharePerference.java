/*
 * Stores and reads single string and boolean values in a named private preferences file, opening
 * the file by name on each call.
 */
package com.app.consumer.coffee.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @description SharedPreferences读写；未保存的字符串读为""，布尔值读为false
 */
public class ToolSharePerference {

    public static void putStringData(Context context, String fileName, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after this call already sees the value.
        sp.edit().putString(key, value).apply();
    }

    public static String getStringData(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A stored "" and a missing key both read as "", so callers cannot tell them apart; the
        // same holds for false below.
        return sp.getString(key, "");
    }

    public static void putBooleanData(Context context, String fileName, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanData(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }
}
