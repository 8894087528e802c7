// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a preference group (a card).
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceCategory;

public class COUIPreferenceCategory extends PreferenceCategory {
    private int cardStyle;

    public COUIPreferenceCategory(Context context) { super(context); }
    public COUIPreferenceCategory(Context context, AttributeSet attrs) { super(context, attrs); }
    public COUIPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    /** The group's card style (how its rows are joined into a card). */
    public void setCardStyle(int style) {
        cardStyle = style;
        notifyChanged();
    }

    public int getCardStyle() {
        return cardStyle;
    }
}
