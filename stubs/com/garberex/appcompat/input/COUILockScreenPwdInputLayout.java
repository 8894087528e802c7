// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: the lock-screen password box with a "next" key that submits the text.
package com.garberex.appcompat.input;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class COUILockScreenPwdInputLayout extends LinearLayout {
    public interface OnNextIcClickListener {
        void onClick(String text);
    }

    private COUILockScreenPwdInputView inputView;
    private final ImageButton nextButton;
    private OnNextIcClickListener nextListener;
    private int minLength;
    private int inputType;
    private boolean nextEnabled;

    public COUILockScreenPwdInputLayout(Context context) { this(context, null); }
    public COUILockScreenPwdInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        nextButton = new ImageButton(context);
        nextButton.setImageResource(android.R.drawable.ic_media_play);
        nextButton.setOnClickListener(v -> submit());
        addView(nextButton);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getInputView();
    }

    /** The password view: the one laid out inside this layout, else one made here. */
    public COUILockScreenPwdInputView getInputView() {
        if (inputView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof COUILockScreenPwdInputView) {
                    inputView = (COUILockScreenPwdInputView) getChildAt(i);
                }
            }
            if (inputView == null) {
                inputView = new COUILockScreenPwdInputView(getContext());
                int id = getResources().getIdentifier("coui_lock_screen_pwd_input_view", "id", getContext().getPackageName());
                if (id != 0) {
                    inputView.setId(id);
                }
                addView(inputView, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        return inputView;
    }

    private void submit() {
        String text = getInputView().getEditText().getText() == null ? "" : getInputView().getEditText().getText().toString();
        if (nextListener != null && text.length() >= minLength) {
            nextListener.onClick(text);
        }
    }

    public void setNextIcOnClickListener(OnNextIcClickListener listener) { nextListener = listener; }

    public void setCOUIInputType(int type) {
        inputType = type;
        getInputView().setPasswordType(type == 0 ? 1 : 0);
    }

    /** Clears the typed password. */
    public void clearText() {
        if (getInputView().getEditText().getText() != null) {
            getInputView().getEditText().getText().clear();
        }
    }

    /** Shows or hides the next key. */
    public void setNextIcVisible(boolean enabled) {
        nextEnabled = enabled;
        nextButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** Maximum password length. */
    public void setMaxLength(int max) {
        getInputView().getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    /** Minimum password length that the next key submits. */
    public void setMinLength(int min) { minLength = min; }

    /** Focuses the field and opens the soft keyboard. */
    public void showSoftInput() {
        getInputView().getEditText().requestFocus();
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (imm != null) {
            imm.showSoftInput(getInputView().getEditText(), 0);
        }
    }
}
