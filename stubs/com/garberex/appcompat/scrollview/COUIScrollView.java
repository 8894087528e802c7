// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a scroll view.
package com.garberex.appcompat.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class COUIScrollView extends ScrollView {
    public COUIScrollView(Context context) { super(context); }
    public COUIScrollView(Context context, AttributeSet attrs) { super(context, attrs); }
    public COUIScrollView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
