package textsize;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * Caps how far the system font scale enlarges a text: each level allows a largest scale, and a text
 * drawn at a larger scale is brought back to that scale.
 */
public final class TextSizeUtil {
    /** Largest font scale allowed at levels 0 to 5. */
    private static final float[] MAX_SCALE = {1.0f, 1.0f, 1.15f, 1.3f, 1.5f, 2.0f};

    private TextSizeUtil() {
    }

    public static void adaptFontSize(TextView textView, int level) {
        if (textView == null) {
            return;
        }
        float fontScale = textView.getResources().getConfiguration().fontScale;
        float maxScale = MAX_SCALE[Math.max(0, Math.min(level, MAX_SCALE.length - 1))];
        if (fontScale <= maxScale || fontScale <= 0f) {
            return;
        }
        float size = textView.getTextSize();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / fontScale * maxScale);
    }
}
