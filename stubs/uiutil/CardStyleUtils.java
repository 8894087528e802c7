// Stand-in for the COUI widget library's card-style helper (package uiutil), which no registry serves:
// gives a view a rounded card background.
package uiutil;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class CardStyleUtils {
    private CardStyleUtils() {
    }

    /** Style 0 = no rounding; any other style rounds every corner by the radius (px). */
    public static void applyCardStyle(View view, int style, int radius, int color) {
        GradientDrawable card = new GradientDrawable();
        card.setColor(color);
        card.setCornerRadius(style == 0 ? 0f : radius);
        view.setBackground(card);
        view.setClipToOutline(style != 0);
    }
}
