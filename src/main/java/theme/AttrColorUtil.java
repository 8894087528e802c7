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
}
