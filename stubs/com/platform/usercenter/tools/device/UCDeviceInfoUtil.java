/* Stand-in for the account SDK's device info helper: fold mode from the system setting (absent = "1", folded/none). */
package com.platform.usercenter.tools.device;

import android.content.Context;
import android.provider.Settings;

public final class UCDeviceInfoUtil {

    private UCDeviceInfoUtil() {
    }

    public static String getFoldMode(Context context) {
        if (context == null) {
            return "1";
        }
        return String.valueOf(Settings.Global.getInt(context.getContentResolver(), "oplus_system_folding_mode", 1));
    }

    public static String getLanguage() {
        return java.util.Locale.getDefault().getLanguage();
    }

    public static String getLanguageTag() {
        return java.util.Locale.getDefault().toLanguageTag();
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }
}
