// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: the app-wide window-size state as LiveData.
package com.garberex.responsiveui.config;

import android.content.Context;
import android.content.res.Configuration;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class ResponsiveUIConfig {
    private static a_2 instance;
    private final MutableLiveData<UIConfig.Status> uiStatus = new MutableLiveData<>();

    ResponsiveUIConfig(Context context) {
        uiStatus.setValue(UIConfig.statusOf(context.getResources().getConfiguration().screenWidthDp));
    }

    static synchronized a_2 obtain(Context context) {
        if (instance == null) {
            instance = new a_2(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public static ResponsiveUIConfig getDefault(Context context) {
        return obtain(context);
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
