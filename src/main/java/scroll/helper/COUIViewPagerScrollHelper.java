/*
 * Reports whether a COUIViewPager2 can scroll opposite to the sign of a direction, along the
 * pager's own orientation.
 */
package scroll.helper;

import com.garberex.appcompat.viewpager.COUIViewPager2;

import scroll.ScrollHelper;

public class COUIViewPagerScrollHelper extends ScrollHelper<COUIViewPager2> {

    public COUIViewPagerScrollHelper(COUIViewPager2 view) {
        super(view);
    }


    @Override
    public boolean canScroll(int orientation, int direction) {
        // The orientation argument is ignored in favour of getOrientation(). A direction of 7
        // becomes -1, which checks scrolling toward the start.
        int directionTemp = (int) -Math.signum(direction);
        // 0: horizontal
        if (getOrientation() == 0) {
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
