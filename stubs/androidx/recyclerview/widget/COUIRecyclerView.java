// Stand-in for the COUI widget library's RecyclerView (placed in AndroidX's package by that library): AndroidX RecyclerView.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class COUIRecyclerView extends RecyclerView {
    public COUIRecyclerView(Context context) { super(context); }
    public COUIRecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }
    public COUIRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    /** Whether the list bounces at its ends. */
    public void setOverScrollEnable(boolean enable) {
        setOverScrollMode(enable ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
    }

    /** A row that says whether a divider goes under it and which views its ends line up with. */
    public interface ICOUIDividerDecorationInterface {
        boolean drawDivider();

        View getDividerStartAlignView();

        View getDividerEndAlignView();
    }

    /** Draws a thin divider under each row whose holder asks for one. */
    public static class COUIRecyclerViewItemDecoration extends ItemDecoration {
        private final Paint paint = new Paint();
        private final float height;

        public COUIRecyclerViewItemDecoration(Context context) {
            paint.setColor(0x1F000000);
            height = Math.max(1f, context.getResources().getDisplayMetrics().density / 2f);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                ViewHolder holder = parent.getChildViewHolder(child);
                if (!(holder instanceof ICOUIDividerDecorationInterface)) {
                    continue;
                }
                ICOUIDividerDecorationInterface row = (ICOUIDividerDecorationInterface) holder;
                if (!row.drawDivider()) {
                    continue;
                }
                float left = child.getLeft();
                float right = child.getRight();
                View start = row.getDividerStartAlignView();
                View end = row.getDividerEndAlignView();
                if (start != null) {
                    left = child.getLeft() + offsetIn(child, start);
                }
                if (end != null) {
                    right = child.getLeft() + offsetIn(child, end) + end.getWidth();
                }
                float bottom = child.getBottom();
                c.drawRect(left, bottom - height, right, bottom, paint);
            }
        }

        private static int offsetIn(View ancestor, View view) {
            int x = 0;
            View v = view;
            while (v != null && v != ancestor) {
                x += v.getLeft();
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            return x;
        }
    }
}
