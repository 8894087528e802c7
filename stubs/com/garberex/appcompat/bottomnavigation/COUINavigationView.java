// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: the bottom tab bar; hands on to Material's BottomNavigationView.
package com.garberex.appcompat.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class COUINavigationView extends BottomNavigationView {
    public COUINavigationView(Context context) { super(context); }
    public COUINavigationView(Context context, AttributeSet attrs) { super(context, attrs); }
    public COUINavigationView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
