/*
 * Provides the static padding formulas used for compat shadow padding; as a Drawable it draws
 * nothing and reports itself transparent.
 */
package cardview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ShadowMath extends Drawable {
    public static final double COS_45 = Math.cos(Math.toRadians(45.0d));

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    public ShadowMath() {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    public static float calculateVerticalPadding(float shadowSize, float cornerRadius, boolean preventCornerOverlap) {
        if (preventCornerOverlap) {
            // Adds (1 − cos 45°) × radius, about 0.293 × radius, to 1.5 × shadow; shadow 4 and
            // radius 10 give 6 + 2.93 ≈ 8.93.
            return (float) ((shadowSize * 1.5f) + ((1.0d - COS_45) * ((double) cornerRadius)));
        }
        return shadowSize * 1.5f;
    }

    public static float calculateHorizontalPadding(float shadowSize, float cornerRadius, boolean preventCornerOverlap) {
        if (preventCornerOverlap) {
            // Counts the shadow once rather than 1.5 times, so the same inputs give 4 + 2.93 ≈
            // 6.93.
            return (float) (((double) shadowSize) + ((1.0d - COS_45) * ((double) cornerRadius)));
        }
        return shadowSize;
    }
}
