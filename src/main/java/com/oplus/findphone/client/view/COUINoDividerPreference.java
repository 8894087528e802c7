/*
 * A COUIPreference with its divider switched off. Every constructor leads to the four-argument
 * one, so the divider is disabled however the preference is created.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.preference.COUIPreference;

public class COUINoDividerPreference extends COUIPreference {
    public COUINoDividerPreference(Context context) {
        this(context, null);
    }

    public COUINoDividerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUINoDividerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        // Missing style arguments default to 0.
        this(context, attrs, defStyleAttr, 0);
    }

    public COUINoDividerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // No divider for this preference
        super.setDividerEnabled(false);
    }
}
