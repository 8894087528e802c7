package com.heytap.finding.platform;

import android.util.Log;

import com.heytap.finding.base.utils.Fog;

/**
 * The platform logger that Fog loads by reflection in the ANDROID environment: writes to logcat.
 */
public class AndroidLog implements Fog.ILog {

    public AndroidLog() {
    }

    @Override
    public void d(String tag, String text) {
        Log.d(tag, text);
    }

    @Override
    public void e(String tag, String text) {
        Log.e(tag, text);
    }

    @Override
    public void i(String tag, String text) {
        Log.i(tag, text);
    }

    @Override
    public void w(String tag, String text) {
        Log.w(tag, text);
    }
}
