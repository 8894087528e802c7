// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: window-size helpers.
package com.garberex.appcompat.grid;

import android.content.Context;

public final class COUIResponsiveUtils {
    private COUIResponsiveUtils() {
    }

    /** True when the width (px) is below 600dp. */
    public static boolean isSmallScreen(Context context, float widthPx) {
        float density = context.getResources().getDisplayMetrics().density;
        return widthPx / density < 600f;
    }
}
