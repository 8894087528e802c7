// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a card; hands on to AndroidX CardView.
package com.garberex.appcompat.cardview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class COUICardView extends CardView {
    public COUICardView(Context context) { super(context); }
    public COUICardView(Context context, AttributeSet attrs) { super(context, attrs); }
    public COUICardView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
