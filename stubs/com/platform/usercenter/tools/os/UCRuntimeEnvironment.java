/* Stand-in for the account SDK's runtime environment: the business system (brand) this device reports, and the
 * vendor ROM's version code (0 here: this host runs no vendor ROM). */
package com.platform.usercenter.tools.os;

import android.os.Build;

public final class UCRuntimeEnvironment {

    public static int mRomVersionCode = 0;

    private UCRuntimeEnvironment() {
    }

    public static String getXBusinessSystem() {
        return Build.BRAND;
    }
}
