// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a card-list row; a LinearLayout.
package com.garberex.appcompat.cardlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class COUICardListSelectedItemLayout extends LinearLayout {
    public COUICardListSelectedItemLayout(Context context) { super(context); }
    public COUICardListSelectedItemLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public COUICardListSelectedItemLayout(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    /** Sets the card's background colour. */
    public void setCardBackgroundColor(int color) {
        setBackgroundColor(color);
    }
}
