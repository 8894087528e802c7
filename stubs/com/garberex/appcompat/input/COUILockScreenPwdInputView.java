// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: the lock-screen password field.
package com.garberex.appcompat.input;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garberex.appcompat.edittext.COUIEditText;

public class COUILockScreenPwdInputView extends FrameLayout {
    private final COUIEditText editText;
    private int passwordType;

    public COUILockScreenPwdInputView(Context context) { this(context, null); }
    public COUILockScreenPwdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new COUIEditText(context);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public COUIEditText getEditText() {
        return editText;
    }

    /** 0 = numeric, 1 = mixed text password. */
    public void setPasswordType(int type) {
        passwordType = type;
        editText.setInputType(type == 0
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public int getPasswordType() {
        return passwordType;
    }
}
