/*
 * Scroll check for a ScrollView that is treated as vertical only: getOrientation is fixed at 1,
 * and a horizontal query returns false.
 */
package scroll.helper;

import android.widget.ScrollView;

import scroll.ScrollHelper;

public class ScrollViewHelper extends ScrollHelper<ScrollView> {

    public ScrollViewHelper(ScrollView view) {
        super(view);
    }


    @Override
    public boolean canScroll(int orientation, int direction) {
        // 0: horizontal
        if (orientation == 0) {
            return false;
        } else {
            // A direction of 2 becomes -1, asking whether the view can still scroll up.
            int directionTemp = (int) -Math.signum(direction);
            return view.canScrollVertically(directionTemp);
        }
    }

    @Override
    public int getOrientation() {
        return 1;
    }
}
