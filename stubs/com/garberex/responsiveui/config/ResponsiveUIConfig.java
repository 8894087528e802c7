// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: the app-wide window-size state as LiveData.
package com.garberex.responsiveui.config;

import android.content.Context;
import android.content.res.Configuration;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class ResponsiveUIConfig {
    private static ResponsiveUIConfig instance;
    private final MutableLiveData<UIConfig.Status> uiStatus = new MutableLiveData<>();

    ResponsiveUIConfig(Context context) {
        uiStatus.setValue(UIConfig.statusOf(context.getResources().getConfiguration().screenWidthDp));
    }

    public static synchronized ResponsiveUIConfig getDefault(Context context) {
        if (instance == null) {
            instance = new ResponsiveUIConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public LiveData<UIConfig.Status> getUiStatus() {
        return uiStatus;
    }

    public void onUIConfigChanged(Configuration configuration) {
        UIConfig.Status status = UIConfig.statusOf(configuration.screenWidthDp);
        if (status != uiStatus.getValue()) {
            uiStatus.setValue(status);
        }
    }
}
