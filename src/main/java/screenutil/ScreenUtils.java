/*
 * Measures the screen in pixels in two ways: the full display size including system bars, and the
 * usable area with system-bar insets removed. Each method uses window metrics when
 * SdkVersion.supportsWindowMetrics() is true, and older Display or DisplayMetrics calls otherwise.
 */
package screenutil;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Point;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import find.log.LogUtil2;
import sysinfo.SdkVersion;

public class ScreenUtils {

    public static int getRealScreenHeight(Context context) {
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        int realScreenHeight;
        if (SdkVersion.supportsWindowMetrics()) {
            // Maximum window metrics give the largest bounds a window could take, whatever the
            // current window's size; the fallback reads the display's real size, which also
            // includes system decorations.
            realScreenHeight = windowManager.getMaximumWindowMetrics().getBounds().height();
        } else {
            Point point = new Point();
            windowManager.getDefaultDisplay().getRealSize(point);
            realScreenHeight = point.y;
        }

        // This logs on every call, so getRealScreenSize logs each dimension once.
        LogUtil2.logDebug(ScreenUtils.class.getSimpleName(), "realScreenHeight = " + realScreenHeight);

        return realScreenHeight;
    }

    public static int getRealScreenWidth(Context context) {
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        int realScreenWidth;
        if (SdkVersion.supportsWindowMetrics()) {
            realScreenWidth = windowManager.getMaximumWindowMetrics().getBounds().width();
        } else {
            Point point = new Point();
            windowManager.getDefaultDisplay().getRealSize(point);
            realScreenWidth = point.x;
        }

        LogUtil2.logDebug(ScreenUtils.class.getSimpleName(), "realScreenWidth = " + realScreenWidth);

        return realScreenWidth;
    }

    /**
     * 获取Android显示区（不包含NavigationBar区域）的高度
     */
    public static int getSafeAreaHeight(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int height;
        if (SdkVersion.supportsWindowMetrics()) {
            WindowMetrics metrics = wm.getCurrentWindowMetrics();
            // Insets are taken ignoring visibility, so hidden status or navigation bars are still
            // subtracted; a 2400-pixel-tall window with a 96-pixel top inset and a 48-pixel bottom
            // inset yields 2256.
            Insets barInsets = metrics.getWindowInsets().getInsetsIgnoringVisibility(
                    WindowInsets.Type.systemBars());
            height = metrics.getBounds().height() - barInsets.top - barInsets.bottom;
        } else {
            // The fallback returns the display metrics height from the context's resources, with
            // no inset arithmetic.
            height = context.getResources().getDisplayMetrics().heightPixels;
        }
        return height;
    }

    /**
     * 获取Android显示区（不包含NavigationBar区域）的宽度
     */
    public static int getSafeAreaWidth(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int width;
        if (SdkVersion.supportsWindowMetrics()) {
            WindowMetrics metrics = wm.getCurrentWindowMetrics();
            Insets barInsets = metrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            // The same inset rule applies sideways: a 1080-pixel-wide window with left and right
            // insets of 0 and 126 yields 954.
            width = metrics.getBounds().width() - barInsets.left - barInsets.right;
        } else {
            width = context.getResources().getDisplayMetrics().widthPixels;
        }
        return width;
    }

    /**
     * Full display size {width, height}, independent of the current window size.
     */
    public static int[] getRealScreenSize(Context context) {
        // Each dimension comes from its own call, so each is queried and logged separately.
        return new int[] {getRealScreenWidth(context), getRealScreenHeight(context)};
    }
}
