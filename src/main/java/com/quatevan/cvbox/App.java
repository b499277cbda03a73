/*
 * Application subclass that runs once per process before any screen starts. It sets up the Fresco
 * image loader and the Mobile Ads SDK, then restores the signed-in user from JSON kept in shared
 * preferences into a static field. Screens read that field through getCurrentUser and replace it
 * through setCurrentUser.
 */
package com.quatevan.cvbox;

import android.app.Application;

import com.quatevan.cvbox.models.User;
import com.quatevan.cvbox.utils.Enums;
import com.quatevan.cvbox.utils.SharedHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

public class App extends Application {
    private static User currentUser;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admob_app_id));
        // Restored here so that every activity sees the stored user from launch on; the value can
        // be null, and readers such as MainActivity.onResume must cope with that.
        currentUser = new Gson().fromJson(SharedHelper.getKey(getApplicationContext(), Enums.CURRENT_USER.name()), User.class);
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(User currentUser) {
        App.currentUser = currentUser;
    }
}
