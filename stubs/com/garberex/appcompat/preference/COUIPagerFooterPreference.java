// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a footer text row.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class COUIPagerFooterPreference extends Preference {
    public COUIPagerFooterPreference(Context context) { super(context); }
    public COUIPagerFooterPreference(Context context, AttributeSet attrs) { super(context, attrs); }
    public COUIPagerFooterPreference(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
