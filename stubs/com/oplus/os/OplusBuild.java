// Stand-in for the OS vendor build info (com.oplus.os.OplusBuild): the OS version code comes from the system
// property the vendor OS sets (a run may set it); without it, the Android SDK level stands for it.
package com.oplus.os;

import android.os.Build;
import android.os.SystemProperties;

public class OplusBuild {
    public static final int OplusOS_11_3 = 22;

    public static int getOplusOSVERSION() {
        try {
            return Integer.parseInt(SystemProperties.get("ro.build.version.oplus.api", ""));
        } catch (NumberFormatException e) {
            return Build.VERSION.SDK_INT;
        }
    }

    public static class VERSION {
        public static final int SDK_VERSION = Build.VERSION.SDK_INT;
        public static final String RELEASE = Build.VERSION.RELEASE;
    }
}
