package com.quatevan.cvbox;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric starts this in place of App: Fresco's native loader needs test mode on the JVM.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
