// Stand-in for the account SDK's visit-package helper (com.platform.usercenter tech_support), which no
// registry serves: tells which package started an activity.
package com.platform.usercenter.tech_support.visit.util;

import android.app.Activity;
import android.net.Uri;

public final class UcVisitPkgUtil {
    private UcVisitPkgUtil() {
    }

    /** The calling package: the activity's referrer (android-app://package) or its calling package, else "". */
    public static String getRefererCompat(Activity activity) {
        if (activity == null) {
            return "";
        }
        Uri referrer = activity.getReferrer();
        if (referrer != null && "android-app".equals(referrer.getScheme()) && referrer.getHost() != null) {
            return referrer.getHost();
        }
        String calling = activity.getCallingPackage();
        return calling == null ? "" : calling;
    }
}
