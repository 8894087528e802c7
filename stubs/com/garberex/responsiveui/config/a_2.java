// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: ResponsiveUIConfig under its obfuscated name (g/n = getDefault, l = getUiStatus, o = onUIConfigChanged).
package com.garberex.responsiveui.config;

import android.content.Context;
import android.content.res.Configuration;

import androidx.lifecycle.LiveData;

public class a_2 extends ResponsiveUIConfig {
    a_2(Context context) {
        super(context);
    }

    public static a_2 g(Context context) {
        return obtain(context);
    }

    public static a_2 n(Context context) {
        return obtain(context);
    }

    public LiveData<UIConfig.Status> l() {
        return getUiStatus();
    }

    public void o(Configuration configuration) {
        onUIConfigChanged(configuration);
    }
}
