// Stand-in for the COUI widget library's dialog placement helper (package uiutil), which no registry
// serves: places a dialog of a given size under its anchor view (or at a point on it), inside the window.
package uiutil;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

public final class DialogPositionHelper {
    private static View anchorView;
    private static Point anchorPoint;
    private static final Rect WINDOW_BOUNDS = new Rect();

    private DialogPositionHelper() {
    }

    public static void setAnchorView(View view) {
        anchorView = view;
        anchorPoint = null;
        updateBounds(view);
    }

    /** Anchors at a point (x, y) inside the view. */
    public static void setAnchorViewAt(View view, int x, int y) {
        anchorView = view;
        anchorPoint = new Point(x, y);
        updateBounds(view);
    }

    private static void updateBounds(View view) {
        if (view != null) {
            DisplayMetrics metrics = view.getResources().getDisplayMetrics();
            WINDOW_BOUNDS.set(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
    }

    public static Rect getWindowBounds() {
        return WINDOW_BOUNDS;
    }

    /** The window is offset only inside a window smaller than the screen, which a phone never has. */
    public static boolean needsWindowOffset(Context context) {
        return false;
    }

    public static int[] getWindowOffset() {
        return new int[]{0, 0};
    }

    /** The lowest y a dialog may start at: the status bar's height. */
    public static int getTopThreshold() {
        if (anchorView == null) {
            return 0;
        }
        int id = anchorView.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : anchorView.getResources().getDimensionPixelSize(id);
    }

    /**
     * Top-left corner (screen coordinates) for a dialog of the given size: under the anchor (or at its
     * anchor point), moved above it when there is no room below, kept inside the window.
     */
    public static Point calculatePosition(Context context, int width, int height, boolean alignEnd) {
        if (WINDOW_BOUNDS.isEmpty()) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            WINDOW_BOUNDS.set(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        int[] loc = new int[2];
        int anchorW = 0;
        int anchorH = 0;
        if (anchorView != null) {
            anchorView.getLocationOnScreen(loc);
            anchorW = anchorView.getWidth();
            anchorH = anchorView.getHeight();
        }
        int x;
        int y;
        if (anchorPoint != null) {
            x = loc[0] + anchorPoint.x;
            y = loc[1] + anchorPoint.y;
        } else {
            x = alignEnd ? loc[0] + anchorW - width : loc[0];
            y = loc[1] + anchorH;
            if (y + height > WINDOW_BOUNDS.bottom) {
                y = loc[1] - height;
            }
        }
        x = Math.max(WINDOW_BOUNDS.left, Math.min(x, WINDOW_BOUNDS.right - width));
        y = Math.max(WINDOW_BOUNDS.top, Math.min(y, WINDOW_BOUNDS.bottom - height));
        return new Point(x, y);
    }
}
