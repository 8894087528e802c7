// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: an edit text; AppCompat's, with the fast-delete and box options.
package com.garberex.appcompat.edittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class COUIEditText extends AppCompatEditText {
    private boolean fastDeletable = true;
    private int boxBackgroundMode;

    public COUIEditText(Context context) { super(context); }
    public COUIEditText(Context context, AttributeSet attrs) { super(context, attrs); }
    public COUIEditText(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    /** Whether a clear-all affordance is offered; kept for the caller, the text itself is AppCompat's. */
    public void setFastDeletable(boolean deletable) {
        fastDeletable = deletable;
    }

    public boolean isFastDeletable() {
        return fastDeletable;
    }

    public void setBoxBackgroundMode(int mode) {
        boxBackgroundMode = mode;
    }

    public int getBoxBackgroundMode() {
        return boxBackgroundMode;
    }
}
