package theme;

import android.content.Context;
import android.content.res.TypedArray;

/** Reads colour attributes of the current theme. */
public final class AttrColorUtil {
    private AttrColorUtil() {
    }

    /** The colour the theme gives the attribute, 0 when the theme has none. */
    public static int getAttrColor(Context context, int attr) {
        if (context == null) {
            return 0;
        }
        TypedArray array = context.obtainStyledAttributes(new int[] {attr});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }

    /** Whether the context's theme is a COUI (widget library) theme: one that sets the library's primary colour. */
    public static boolean isCOUITheme(Context context) {
        if (context == null) {
            return false;
        }
        int attr = context.getResources().getIdentifier("couiColorPrimary", "attr", context.getPackageName());
        android.util.TypedValue value = new android.util.TypedValue();
        return attr != 0 && context.getTheme().resolveAttribute(attr, value, true);
    }

    /** Whether the context's theme is an AppCompat theme (AppCompat widgets inflate only under one). */
    public static boolean hasAppCompatTheme(Context context) {
        if (context == null) {
            return false;
        }
        TypedArray array = context.obtainStyledAttributes(androidx.appcompat.R.styleable.AppCompatTheme);
        try {
            return array.hasValue(androidx.appcompat.R.styleable.AppCompatTheme_windowActionBar);
        } finally {
            array.recycle();
        }
    }
}
