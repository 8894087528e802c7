package com.oplus;

import android.app.Application;

/**
 * The app's Application: holds the app context for the code that asks for it and runs the start-up.
 */
public class FindMyPhoneApplication extends Application {

    private static FindMyPhoneApplication sInstance;

    public static FindMyPhoneApplication a() {
        return sInstance;
    }

    public static FindMyPhoneApplication getInstance() {
        return sInstance;
    }

    public static FindMyPhoneApplication getApp() {
        return sInstance;
    }

    public static FindMyPhoneApplication getApplication() {
        return sInstance;
    }

    public static FindMyPhoneApplication getAppContext() {
        return sInstance;
    }

    public static FindMyPhoneApplication getContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
