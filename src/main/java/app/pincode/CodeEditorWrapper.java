/*
 * Adapts a COUIEditText to the PinInput interface, so digits are inserted and removed at the
 * cursor and the code is read back as the field's text. A failed attempt clears the field and
 * starts a 450 ms animation. The animation's update listener passes each animated value through
 * computeScale and sets the result as the field's horizontal scale, which gives a brief wobble.
 * Completion needs at least four characters and a zero from VerifyLimiter.checkVerifyState3, so
 * each isComplete call also recomputes that class's shared state.
 */
package app.pincode;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.text.Editable;

import com.garberex.appcompat.edittext.COUIEditText;

import find.log.LogUtil2;

public class CodeEditorWrapper implements PinInput {
    public COUIEditText editText;
    public ValueAnimator scaleAnimator;

    public CodeEditorWrapper(COUIEditText codeView) {
        this.editText = codeView;
        // The range ends at 1.3 because computeScale returns 0 there, which brings the scale back
        // to exactly 1 on the last frame.
        scaleAnimator = ValueAnimator.ofFloat(0f, 1.3f);
        scaleAnimator.setDuration(450);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    Object object = animation.getAnimatedValue();
                    if (object != null) {
                        Float index = (Float) object;
                        // The mapped value lies between -0.4 and 0.5, so the scale runs from 0.76
                        // to 1.3; at value 0.5, computeScale gives 0.5 and the scale is 0.5 * 0.6
                        // + 1 = 1.3.
                        float curScale = getScaleFactor(index) * 0.6f + 1f;
                        if (getEditText(CodeEditorWrapper.this) != null) {
                            getEditText(CodeEditorWrapper.this).setScaleX(curScale);
                        }
                    }

                } catch (Exception e) {
                    // A failed cast or view update is only logged, so a single bad frame does not
                    // stop the animation.
                    LogUtil2.logError("EditorCodeViewWrapper", "onAnimationUpdate e=" + e);
                }
            }
        });
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Scale is forced to 1 at both start and end, so a restart from mid-animation or
                // the final frame never leaves the field stretched.
                if (getEditText(CodeEditorWrapper.this) != null) {
                    getEditText(CodeEditorWrapper.this).setScaleX(1f);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (getEditText(CodeEditorWrapper.this) != null) {
                    getEditText(CodeEditorWrapper.this).setScaleX(1f);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public static float getScaleFactor(float value) {
        return computeScale(value);
    }

    public static COUIEditText getEditText(CodeEditorWrapper wrapper) {
        return wrapper.editText;
    }

    /**
     * The curve has three pieces that meet at 0.5 (both give 0.5) and at 0.8 (both give -0.4). It
     * rises from 0 to 0.5, falls below zero, and returns to 0 at 1.3. For example, 0.6 gives (0) *
     * (-3.1) + 0.18 = 0.18.
     */
    public static float computeScale(float factor) {
        Float resultFactor = null;
        if (factor < 0.5f) {
            resultFactor = -2f * (factor - 0.5f) * (factor - 0.5f) + 0.5f;
        } else if (factor > 0.8f) {
            resultFactor = (factor - 1.3f) * factor;
        } else {
            resultFactor = (factor - 0.6f) * (factor - 3.7f) + 0.18f;
        }
        return resultFactor;
    }

    @Override
    public void showFailedAndReset() {
        // The text is cleared before the animation starts, so the wobble plays on an empty field.
        editText.setText("");
        scaleAnimator.start();
    }

    @Override
    public void inputDigit(String digit) {
        Editable text = editText.getText();
        int curIndex = editText.getSelectionStart();
        // A null digit is ignored; any other string is inserted whole at the cursor.
        if (digit != null) {
            text.insert(curIndex, digit);
        }
    }

    @Override
    public void showAllCode() {

    }

    @Override
    public void clear() {
        editText.setText("");
    }

    @Override
    public boolean isComplete() {
        // This call also rewrites VerifyLimiter.sVerifyState; only state 0 (normal) lets a
        // four-character code count as complete.
        int counter = VerifyLimiter.checkVerifyState3();
        return editText.getText().length() >= 4 && counter == 0;
    }

    @Override
    public String getCode() {
        return editText.getText().toString();
    }

    @Override
    public void deleteLast() {
        Editable text = editText.getText();
        int curIndex = editText.getSelectionStart();
        // Removes the character before the cursor; with the cursor at 0 nothing is deleted.
        if (curIndex > 0) {
            text.delete(curIndex - 1, curIndex);
        }
    }
}
