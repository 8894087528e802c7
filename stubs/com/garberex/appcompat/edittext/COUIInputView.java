// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: an input row: an edit text with an error line under it.
package com.garberex.appcompat.edittext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class COUIInputView extends LinearLayout {
    private final COUIEditText editText;
    private final TextView errorView;

    public COUIInputView(Context context) { this(context, null); }
    public COUIInputView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public COUIInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        editText = new COUIEditText(context);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        errorView = new TextView(context);
        errorView.setTextColor(0xFFE53935);
        errorView.setVisibility(View.GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public COUIEditText getEditText() {
        return editText;
    }

    /** Shows the error text under the input; an empty text hides it. */
    public void setErrorText(CharSequence error) {
        errorView.setText(error);
        errorView.setVisibility(TextUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
    }
}
