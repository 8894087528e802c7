// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a circular progress indicator.
package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class COUICompProgressIndicator extends ProgressBar {
    public COUICompProgressIndicator(Context context) { this(context, null); }
    public COUICompProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
