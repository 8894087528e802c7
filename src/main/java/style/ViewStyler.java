package style;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Card-list item backgrounds by the item's place in its group: 1 first (top corners round), 2 middle,
 * 3 last (bottom corners round), 4 alone (all corners round).
 */
public final class ViewStyler {
    public static final int POSITION_FIRST = 1;
    public static final int POSITION_MIDDLE = 2;
    public static final int POSITION_LAST = 3;
    public static final int POSITION_SINGLE = 4;
    private static final float RADIUS_DP = 16f;

    private ViewStyler() {
    }

    /** The place of row position among count rows. */
    public static int getItemPosition(int count, int position) {
        if (count <= 1) {
            return POSITION_SINGLE;
        }
        if (position == 0) {
            return POSITION_FIRST;
        }
        return position == count - 1 ? POSITION_LAST : POSITION_MIDDLE;
    }

    public static void setItemBackground(View view, int itemPosition) {
        applyStyle(view, itemPosition);
    }

    public static void applyStyle(View view, int styleType) {
        if (view == null) {
            return;
        }
        float radius = RADIUS_DP * view.getResources().getDisplayMetrics().density;
        float top = styleType == POSITION_FIRST || styleType == POSITION_SINGLE ? radius : 0f;
        float bottom = styleType == POSITION_LAST || styleType == POSITION_SINGLE ? radius : 0f;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadii(new float[] {top, top, top, top, bottom, bottom, bottom, bottom});
        view.setBackground(drawable);
    }
}
