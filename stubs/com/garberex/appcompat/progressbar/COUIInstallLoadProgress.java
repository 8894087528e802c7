// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a download button: a bar with its text over it.
package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class COUIInstallLoadProgress extends FrameLayout {
    private final ProgressBar bar;
    private final TextView textView;

    public COUIInstallLoadProgress(Context context) { this(context, null); }
    public COUIInstallLoadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setProgress(int progress) {
        bar.setProgress(progress);
    }

    public int getProgress() {
        return bar.getProgress();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }
}
