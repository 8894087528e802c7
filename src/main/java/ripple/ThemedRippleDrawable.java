/*
 * A RippleDrawable whose ripple color comes from a theme attribute, with a transparent content
 * layer and a MaskDrawable of the given radius, and optional padding read from two dimension
 * resources.
 */
package ripple;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import color.ColorStateHelper;
import theme.AttrColorUtil;

/**
 * Description: themed ripple drawable
 */
public class ThemedRippleDrawable extends RippleDrawable {

    @ColorInt
    public static final int TRANSPARENT_COLOR = Color.parseColor("#00000000");

    public ThemedRippleDrawable(@NonNull Context context, int radius, boolean withPadding) {
        // Transparent content means only the ripple itself paints, and the mask layer bounds where
        // the ripple is drawn.
        super(ColorStateHelper.createColorStateList(AttrColorUtil.getColor(context, getRipperAttr()),
                        TRANSPARENT_COLOR), new ColorDrawable(TRANSPARENT_COLOR),
                new MaskDrawable(radius));

        if (withPadding) {
            applyPadding(context);
        }
    }

    @AttrRes
    public static int getRipperAttr() {
        // The attribute depends only on the runtime SDK level: level 34 and above take the first
        // id, older levels the second.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                ? 2130969167
                : 2130969177;
    }

    public final void applyPadding(final Context context) {
        int horizontalPadding =
                context.getResources().getDimensionPixelOffset(2131167714);
        int verticalPadding =
                context.getResources().getDimensionPixelOffset(2131167715);
        // The horizontal offset goes to both left and right, the vertical one to both top and
        // bottom.
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }
}
