/*
 * Writes debug logs to Logcat, under a given tag or under the fixed CVBox tag.
 */
package com.quatevan.cvbox.utils;

import android.util.Log;

public class MyLogger {
    private static final String TAG = "CVBox";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
