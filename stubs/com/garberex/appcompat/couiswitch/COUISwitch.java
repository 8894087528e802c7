// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a switch; hands on to AppCompat's SwitchCompat.
package com.garberex.appcompat.couiswitch;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class COUISwitch extends SwitchCompat {
    private boolean shouldPlaySound;
    private boolean tactileFeedbackEnabled;

    public COUISwitch(Context context) { super(context); }
    public COUISwitch(Context context, AttributeSet attrs) { super(context, attrs); }
    public COUISwitch(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setShouldPlaySound(boolean play) {
        shouldPlaySound = play;
        setSoundEffectsEnabled(play);
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
        setHapticFeedbackEnabled(enabled);
    }

    @Override
    public void toggle() {
        super.toggle();
        if (shouldPlaySound) {
            playSoundEffect(android.view.SoundEffectConstants.CLICK);
        }
        if (tactileFeedbackEnabled) {
            performHapticFeedback(android.view.HapticFeedbackConstants.KEYBOARD_TAP);
        }
    }

    /** Loading listener of a switch that loads before it flips. */
    public interface OnLoadingStateChangedListener {
        void onStartLoading();

        void onStopLoading();
    }
}
