package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/** Edge-to-edge window set-up and the bottom insets the screens keep their panels above. */
public final class WindowInsetsUtil {
    private WindowInsetsUtil() {
    }

    /** Lets the content draw behind transparent system bars. */
    public static void setupWindow(Window window) {
        setupWindow(window, true);
    }

    /** Lets the content draw behind transparent system bars, with dark bar icons when lightBars. */
    public static void setupWindow(Window window, boolean lightBars) {
        if (window == null) {
            return;
        }
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(lightBars);
        controller.setAppearanceLightNavigationBars(lightBars);
    }

    public static void updateStatusBarTextColor(Window window, boolean darkText) {
        if (window != null) {
            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(darkText);
        }
    }

    /** Height of the navigation (gesture) bar in the insets, 0 without insets. */
    public static int getGestureBarHeight(Context context, WindowInsetsCompat insets) {
        if (insets == null) {
            return 0;
        }
        return insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
    }

    /** The bottom inset of the system bars and the keyboard, whichever is larger. */
    public static int getBottomInset(Context context, WindowInsetsCompat insets) {
        if (insets == null) {
            return 0;
        }
        int bars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
        int ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        return Math.max(bars, ime);
    }
}
