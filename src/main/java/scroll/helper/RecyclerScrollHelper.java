/*
 * Scroll check for a RecyclerView whose orientation comes from its LinearLayoutManager, with
 * vertical (1) as the fallback when no layout manager is set.
 */
package scroll.helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import scroll.ScrollHelper;

public class RecyclerScrollHelper extends ScrollHelper<RecyclerView> {

    public RecyclerScrollHelper(RecyclerView view) {
        super(view);
    }

    @Override
    public boolean canScroll(int orientation, int direction) {
        // Only orientation 1 checks vertically; any other value checks horizontally. A direction
        // of 4 becomes -1, testing scrolling toward the start.
        int directionTemp = (int) -Math.signum(direction);
        // 1: vertical
        if (orientation == 1) {
            return view.canScrollVertically(directionTemp);
        } else {
            return view.canScrollHorizontally(directionTemp);
        }
    }

    @Override
    public int getOrientation() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
        if (layoutManager != null) {
            return layoutManager.getOrientation();
        }
        return 1;
    }
}
