package utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Screen measures of the setup wizard's transition controller (written from its caller
 * com.oplus.boot.ui.transition.TransitionAnimationController): the window's width, a view's x on the
 * screen, and whether the layout runs right to left.
 */
public final class ScreenPositionUtils {
    private ScreenPositionUtils() {
    }

    public static float getScreenWidth(Activity activity) {
        if (activity == null) {
            return 0f;
        }
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenX(View view) {
        if (view == null) {
            return 0f;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
