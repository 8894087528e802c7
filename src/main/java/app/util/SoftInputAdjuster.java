/*
 * Shrinks the activity's first content child while the soft keyboard covers more than a quarter of
 * the window, and restores its height afterwards. installLayoutListener attaches a global layout
 * listener that calls adjustForKeyboard on every layout pass. That method compares the visible
 * frame's bottom with the root view's height. The saved height and last visible bottom are static,
 * so every installed listener shares them.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftInputAdjuster {

    public static int savedParamsHeight;
    public static int lastVisibleBottom = 0;

    public static void installLayoutListener(final Activity activity) {
        View unlockView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (unlockView == null) {
            return;
        }
        // The layout params are captured once; each later adjustment changes this same object.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) unlockView.getLayoutParams();
        unlockView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshLayout(unlockView, params);
            }
        });
    }

    public static void refreshLayout(View unlockView, FrameLayout.LayoutParams params) {
        adjustForKeyboard(unlockView,params);
    }

    /**
     * Installs the layout listener only when the activity is not null.
     */
    public static void installLayoutListenerSafe(Activity activity) {
        if (activity != null) {
            SoftInputAdjuster.installLayoutListener(activity);
        }
    }

    public static int getVisibleBottom(View unlockView) {
        int visibleBottom = 0;
        if (unlockView == null) {
            return visibleBottom;
        }
        Rect r = new Rect();
        unlockView.getWindowVisibleDisplayFrame(r);
        visibleBottom = r.bottom;
        return visibleBottom;
    }

    public static void adjustForKeyboard(View rootView, FrameLayout.LayoutParams params) {
        if (rootView == null || params == null) {
            return;
        }
        int visibleBottom = getVisibleBottom(rootView);
        // An unchanged visible bottom is skipped; this stops the requestLayout below from
        // triggering endless adjustments.
        if (visibleBottom != lastVisibleBottom) {
            final int rootViewHeight = rootView.getRootView().getHeight();
            final int heightDifference = rootViewHeight - visibleBottom;
            // Example: root height 2000 and visible bottom 1200 give a difference of 800, which is
            // above 500, so the height becomes 1200. When the keyboard hides, the visible bottom
            // returns to 2000, the difference becomes 0, and the saved height is restored.
            if (heightDifference > (rootViewHeight / 4)) {
                // The height is saved only when arriving from a no-keyboard state, so a change
                // between two keyboard heights does not replace the saved height with a shrunken
                // one.
                if (lastVisibleBottom == 0 || rootViewHeight - lastVisibleBottom <= (rootViewHeight / 4)) {
                    savedParamsHeight = params.height;
                }
                params.height = rootViewHeight - heightDifference;
            } else if (savedParamsHeight != 0) {
                params.height = savedParamsHeight;
            }
            rootView.requestLayout();
            lastVisibleBottom = visibleBottom;
        }
    }

}
