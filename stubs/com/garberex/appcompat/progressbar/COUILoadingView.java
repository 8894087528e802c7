// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a loading spinner.
package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class COUILoadingView extends ProgressBar {
    public COUILoadingView(Context context) { this(context, null); }
    public COUILoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
