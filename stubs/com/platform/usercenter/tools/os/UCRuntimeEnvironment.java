/* Stand-in for the account SDK's runtime environment: the business system (brand) this device reports. */
package com.platform.usercenter.tools.os;

import android.os.Build;

public final class UCRuntimeEnvironment {

    private UCRuntimeEnvironment() {
    }

    public static String getXBusinessSystem() {
        return Build.BRAND;
    }
}
