/*
 * Sets up a RecyclerView's scrolling for one of two layouts and ignores a null view. With
 * nestedScroll true, scrolling is shared with the parent and the overscroll effect shows only when
 * the content can scroll; with false, nested scrolling is off and no overscroll effect is drawn.
 */
package device;

import androidx.recyclerview.widget.RecyclerView;

/** Device-dependent view set-up. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** nestedScroll tells whether it scrolls with its parent. */
    public static void configureRecyclerView(RecyclerView recyclerView, boolean nestedScroll) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setNestedScrollingEnabled(nestedScroll);
        recyclerView.setOverScrollMode(nestedScroll ? RecyclerView.OVER_SCROLL_IF_CONTENT_SCROLLS
                : RecyclerView.OVER_SCROLL_NEVER);
    }
}
