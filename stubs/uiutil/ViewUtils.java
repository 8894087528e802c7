// Stand-in for the COUI widget library's view helpers (package uiutil), which no registry serves.
package uiutil;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static void setForceDarkAllowed(View view, boolean allowed) {
        view.setForceDarkAllowed(allowed);
    }
}
