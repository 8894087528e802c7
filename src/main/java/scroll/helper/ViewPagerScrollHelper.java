/*
 * Scroll check for a ViewPager that is treated as horizontal only: getOrientation is fixed at 0,
 * and a vertical query returns false.
 */
package scroll.helper;

import androidx.viewpager.widget.ViewPager;

import scroll.ScrollHelper;

public class ViewPagerScrollHelper extends ScrollHelper<ViewPager> {

    public ViewPagerScrollHelper(ViewPager view) {
        super(view);
    }


    @Override
    public boolean canScroll(int orientation, int direction) {
        // 1: vertical
        if (orientation == 1) {
            return false;
        } else {
            // Any orientation except 1 checks horizontally; a direction of 5 becomes -1, asking
            // whether the pager can scroll left.
            int directionTemp = (int) -Math.signum(direction);
            return view.canScrollHorizontally(directionTemp);
        }
    }

    @Override
    public int getOrientation() {
        return 0;
    }
}
