/*
 * Scroll check for a ViewPager2 that uses the orientation argument, while getOrientation reports
 * the pager's own setting.
 */
package scroll.helper;

import androidx.viewpager2.widget.ViewPager2;

import scroll.ScrollHelper;

public class ViewPager2ScrollHelper extends ScrollHelper<ViewPager2> {
    public ViewPager2ScrollHelper(ViewPager2 view) {
        super(view);
    }

    @Override
    public boolean canScroll(int orientation, int direction) {
        // A direction of 5 becomes -1, testing scrolling toward the start; 0 selects horizontal,
        // and any other orientation selects vertical.
        int directionTemp = (int) -Math.signum(direction);
        // 0: horizontal
        if (orientation == 0) {
            return view.canScrollHorizontally(directionTemp);
        } else {
            return view.canScrollVertically(directionTemp);
        }
    }

    @Override
    public int getOrientation() {
        return view.getOrientation();
    }
}
