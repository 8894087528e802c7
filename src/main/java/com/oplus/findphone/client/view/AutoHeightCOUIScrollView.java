/*
 * A scroll view that measures no taller than its content. After the parent's normal measurement,
 * it adds up the children's measured heights and, when that total is below the height offered in
 * the spec, reports the total as its own measured height.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garberex.appcompat.scrollview.COUIScrollView;

public class AutoHeightCOUIScrollView extends COUIScrollView {
    public AutoHeightCOUIScrollView(Context context) {
        super(context);
    }

    // Shrinks to the children's total height when it is smaller than the available height
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children must be measured by super first, or the heights summed below would be stale or
        // zero.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int scrollViewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int childsHeight = 0;
        int i = 0;
        while(i < this.getChildCount()) {
            childsHeight += this.getChildAt(i).getMeasuredHeight();
            ++i;
        }

        // For example, an offered height of 800px with children totalling 300px measures as 300px,
        // while children totalling 900px keep the height super chose.
        if(childsHeight < scrollViewHeight) {
            this.setMeasuredDimension(this.getMeasuredWidth(), childsHeight);
        }
    }

    public AutoHeightCOUIScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHeightCOUIScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
