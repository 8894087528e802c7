package app.ui2;

import android.content.Context;
import android.content.res.Configuration;

/** Screen-size classes: a large screen (tablet or unfolded) is 600 dp wide or more. */
public final class DisplayUtils {
    private static final int LARGE_SCREEN_DP = 600;

    private DisplayUtils() {
    }

    public static boolean isLargeScreen(Context context) {
        if (context == null) {
            return false;
        }
        Configuration config = context.getResources().getConfiguration();
        return config.smallestScreenWidthDp >= LARGE_SCREEN_DP;
    }

    /** Whether the system offers flexible (floating) app windows: a system feature of the vendor's OS. */
    public static boolean isFlexibleSupported(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature("oplus.software.flexible_window");
    }

    public static boolean isTablet(Context context) {
        if (context == null) {
            return false;
        }
        Configuration config = context.getResources().getConfiguration();
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
