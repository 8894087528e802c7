package app.util2;

import android.content.Context;

/**
 * What the system under the app offers: the reserve-partition provider and the reinforced (lost-mode
 * hardening) feature.
 */
public class SystemDependUtils {
    private static final String FEATURE_REINFORCE = "oplus.software.findphone.reinforce";
    private static final String RESERVE_PROVIDER_URI = "content://com.oplus.findphone.reserve.provider";

    public static boolean supportReinforce(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(FEATURE_REINFORCE);
    }

    public static String getProviderUri() {
        return RESERVE_PROVIDER_URI;
    }
}
