/*
 * Static access to the app's private "cvbox" preferences file, for strings and booleans.
 */
package com.quatevan.cvbox.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedHelper {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cvbox", Context.MODE_PRIVATE);
    }

    public static void putKey(Context context, String key, String value) {
        // apply writes to disk in the background, and the new value can be read back from the same
        // preferences at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getKey(Context context, String key) {
        // A missing key reads as null here and as false in getBoolean.
        return prefs(context).getString(key, null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }
}
