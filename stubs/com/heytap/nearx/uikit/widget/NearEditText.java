// Stand-in for the old widget library com.heytap.nearx.uikit (no registry serves it): an edit text; AppCompat's.
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class NearEditText extends AppCompatEditText {
    public NearEditText(Context context) { super(context); }
    public NearEditText(Context context, AttributeSet attrs) { super(context, attrs); }
    public NearEditText(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
