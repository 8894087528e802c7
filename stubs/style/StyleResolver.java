/*
 * Stand-in for the web-view extension SDK's StyleResolver: status-bar text colour and the toolbar's back icon of
 * the page style fragments.
 */
package style;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;

public final class StyleResolver {
    private StyleResolver() {
    }

    /** Dark status-bar text on a light page (isLight), light text otherwise. */
    public static void setStatusBarLight(Activity activity, boolean isLight) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = isLight ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** The drawable the theme gives for attr (e.g. homeAsUpIndicator), or null. */
    public static Drawable getNavigationIcon(Context context, int attr) {
        if (context == null) {
            return null;
        }
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }
}
