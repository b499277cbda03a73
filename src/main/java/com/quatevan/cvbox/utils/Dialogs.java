/*
 * Lazily created single instance that shows either an alert with one OK button or a long snackbar
 * over an activity's content view.
 */
package com.quatevan.cvbox.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.google.android.material.snackbar.Snackbar;

public class Dialogs {
    private static Dialogs instance;

    public static Dialogs getInstance() {
        if (instance == null) {
            instance = new Dialogs();
        }
        return instance;
    }

    public Dialog showWorningDialog(Activity activity, String message) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", (d, which) -> d.dismiss())
                .create();
        // A late callback of a destroyed screen has no window to show it in.
        if (!activity.isDestroyed()) {
            dialog.show();
        }
        // The dialog is returned whether or not it was shown, so callers can still dismiss it.
        return dialog;
    }

    public void showSnack(Activity activity, String message) {
        // The snackbar is anchored to android.R.id.content, the content root that every activity
        // has.
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }
}
