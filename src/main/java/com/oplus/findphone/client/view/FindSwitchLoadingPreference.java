package com.oplus.findphone.client.view;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.couiswitch.COUISwitch;
import com.garberex.appcompat.preference.COUISwitchLoadingPreference;

/**
 * Constructors pass straight through; only onClick differs from the base preference.
 */
public class FindSwitchLoadingPreference extends COUISwitchLoadingPreference {

    public FindSwitchLoadingPreference(Context context) {
        super(context);
    }

    public FindSwitchLoadingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindSwitchLoadingPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FindSwitchLoadingPreference(Context context, AttributeSet attrs, int defStyleAttr,
                                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Only enables sound and tactile feedback on the switch; the default click handling is skipped.
    @Override
    public void onClick() {
        // The result of getSwitchView() is cast only when it is a COUISwitch; any other result leaves the
        // click without effect.
        if (getSwitchView() instanceof COUISwitch) {
            COUISwitch couiSwitch = (COUISwitch) getSwitchView();
            couiSwitch.setShouldPlaySound(true);
            couiSwitch.setTactileFeedbackEnabled(true);
        }
    }
}
