/*
 * Converts dp to pixels and checks emails against Android's EMAIL_ADDRESS pattern.
 */
package com.quatevan.cvbox.utils;

import android.content.Context;
import android.util.Patterns;

public class Tools {
    public static int dpToPx(Context context, int dp) {
        // At density 2.625, 10 dp is 26.25, which rounds to 26 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean emailMatches(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
