/*
 * Divider-free preference that always uses one fixed layout resource. Each constructor calls
 * initBottomMarginLayout after the superclass constructor, so this layout replaces any the base
 * class set.
 */
package com.oplus.galvetro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.oplus.findphone.client.view.COUINoDividerPreference;

public class BottomMarginPreference extends COUINoDividerPreference {
    public BottomMarginPreference(Context context) {
        super(context);
        initBottomMarginLayout();
    }

    public void initBottomMarginLayout() {
        // Raw resource id constant, so it must match an id in the app's generated resources.
        setLayoutResource(2131492921);
    }

    public BottomMarginPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initBottomMarginLayout();
    }

    public BottomMarginPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initBottomMarginLayout();
    }
}
