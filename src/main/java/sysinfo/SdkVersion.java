package sysinfo;

import android.os.Build;

/** Platform version checks. */
public final class SdkVersion {
    private SdkVersion() {
    }

    /** WindowManager#getMaximumWindowMetrics exists from Android 11 (R). */
    public static boolean supportsWindowMetrics() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
