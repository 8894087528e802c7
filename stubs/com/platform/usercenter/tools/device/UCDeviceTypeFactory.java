/* Stand-in for the account SDK's device type probe: "Pad" on large screens, else "Mobile". */
package com.platform.usercenter.tools.device;

import android.content.Context;
import android.content.res.Configuration;

public final class UCDeviceTypeFactory {

    private UCDeviceTypeFactory() {
    }

    public static String getDeviceType(Context context) {
        if (context == null) {
            return "Mobile";
        }
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "Pad" : "Mobile";
    }
}
