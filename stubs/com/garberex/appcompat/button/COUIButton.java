// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a button; hands on to AppCompat's button.
package com.garberex.appcompat.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class COUIButton extends AppCompatButton {
    public COUIButton(Context context) { super(context); }
    public COUIButton(Context context, AttributeSet attrs) { super(context, attrs); }
    public COUIButton(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
