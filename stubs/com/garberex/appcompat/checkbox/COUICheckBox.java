// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a check box; AppCompat's.
package com.garberex.appcompat.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class COUICheckBox extends AppCompatCheckBox {
    public COUICheckBox(Context context) { super(context); }
    public COUICheckBox(Context context, AttributeSet attrs) { super(context, attrs); }
    public COUICheckBox(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
