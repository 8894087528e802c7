/*
 * Scroll check for a NestedScrollView that is treated as vertical only: getOrientation is fixed at
 * 1, and a horizontal query returns false.
 */
package scroll.helper;

import androidx.core.widget.NestedScrollView;

import scroll.ScrollHelper;

public class NestedScrollHelper extends ScrollHelper<NestedScrollView> {

    public NestedScrollHelper(NestedScrollView view) {
        super(view);
    }


    @Override
    public boolean canScroll(int orientation, int direction) {
        // 0: horizontal
        if (orientation == 0) {
            return false;
        } else {
            // A direction of -3 becomes 1, asking whether the view can still scroll down.
            int directionTemp = (int) -Math.signum(direction);
            return view.canScrollVertically(directionTemp);
        }
    }

    @Override
    public int getOrientation() {
        return 1;
    }
}
