/*
 * Divider-free preference locked to one fixed layout resource. Each of the three constructors
 * calls initDetailsBottomMarginLayout only after the superclass constructor has run, so the layout
 * set here wins over any the base class chose.
 */
package com.oplus.galvetro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.oplus.findphone.client.view.COUINoDividerPreference;

public class DeviceDetailsBottomMarginPreference extends COUINoDividerPreference {
    public DeviceDetailsBottomMarginPreference(Context context) {
        super(context);
        initDetailsBottomMarginLayout();
    }

    public void initDetailsBottomMarginLayout() {
        // Raw resource id constant, so it must stay in step with the app's generated resources.
        setLayoutResource(2131492920);
    }

    public DeviceDetailsBottomMarginPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initDetailsBottomMarginLayout();
    }

    public DeviceDetailsBottomMarginPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initDetailsBottomMarginLayout();
    }
}
