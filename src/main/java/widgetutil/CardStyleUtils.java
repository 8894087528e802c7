/*
 * Sets a rounded GradientDrawable as a view's background and clips the view to its outline so
 * children follow the corners; a null view is ignored.
 */
package widgetutil;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Rounded card backgrounds: shape 1 a stroked floating card, others a filled card. */
public final class CardStyleUtils {
    public static final int STYLE_STROKED = 1;

    private CardStyleUtils() {
    }

    /**
     * The fill is always white. The stroke is drawn only for STYLE_STROKED with a positive width,
     * so style 1 with width 0 gives a plain white card.
     */
    public static void applyCardStyle(View view, int style, int radius, int strokeWidth, int strokeColor) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(Color.WHITE);
        if (style == STYLE_STROKED && strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        view.setBackground(drawable);
        view.setClipToOutline(true);
    }

    /**
     * This overload ignores style and takes the fill colour from the caller; the shape stays
     * GradientDrawable's default rectangle.
     */
    public static void applyCardStyle(View view, int style, int radius, int color) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        view.setBackground(drawable);
        view.setClipToOutline(true);
    }
}
