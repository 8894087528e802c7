/*
 * Resolves colors from the current theme for tinting: single colors, color state lists, and a
 * disabled color that prefers the state list's disabled entry and otherwise scales the plain
 * color's alpha by a theme float. The public state-set arrays are the keys TintManager uses to
 * build its ColorStateList. obtainTypedValue hands out one reused TypedValue per thread.
 */
package ui.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

public class AttrColors {
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal();
    /**
     * A negative entry in a state set matches only when that state is off, so
     * unpressedUnfocusedState requires both states to be absent.
     */
    public static final int[] disabledState = {-16842910};
    public static final int[] focusedState = {16842908};
    public static final int[] activatedState = {16843518};
    public static final int[] pressedState = {16842919};
    public static final int[] checkedState = {16842912};
    public static final int[] selectedState = {16842913};
    public static final int[] unpressedUnfocusedState = {-16842919, -16842908};
    public static final int[] EMPTY_STATE = new int[0];

    public static int resolveDisabledColor(Context context, int attr) {
        ColorStateList colors = resolveColorStateList(context, attr);
        if (colors != null && colors.isStateful()) {
            return colors.getColorForState(disabledState, colors.getDefaultColor());
        }
        // Fall back to the plain color scaled by the theme's disabledAlpha
        TypedValue disabledValue = obtainTypedValue();
        context.getTheme().resolveAttribute(16842803, disabledValue, true);
        return resolveColorWithAlpha(context, attr, disabledValue.getFloat());
    }

    public static int resolveColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes((AttributeSet) null, new int[]{attr});
        try {
            // Returns 0, fully transparent, when the attribute is not set; recycle in finally
            // releases the array even if getColor throws.
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static int resolveColorWithAlpha(Context context, int attr, float alpha) {
        int attrColor = resolveColor(context, attr);
        // Example: a color with alpha 255 and alpha 0.5 gives Math.round(127.5) = 128, while the
        // RGB channels are kept.
        return ColorUtils.setAlphaComponent(attrColor, Math.round(Color.alpha(attrColor) * alpha));
    }

    public static ColorStateList resolveColorStateList(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes((AttributeSet) null, new int[]{attr});
        try {
            return a.getColorStateList(0);
        } finally {
            a.recycle();
        }
    }

    public static TypedValue obtainTypedValue() {
        TypedValue value = typedValueCache.get();
        // Each thread gets its own instance, created on first use; a caller must finish reading it
        // before anything else on that thread obtains it again, since the next user overwrites its
        // contents.
        if (value == null) {
            TypedValue value2 = new TypedValue();
            typedValueCache.set(value2);
            return value2;
        }
        return value;
    }
}
