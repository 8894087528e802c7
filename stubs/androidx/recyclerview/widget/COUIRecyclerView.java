// Stand-in for the COUI widget library's RecyclerView (placed in AndroidX's package by that library): AndroidX RecyclerView.
package androidx.recyclerview.widget;

import android.content.Context;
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
}
