/*
 * Divider-free preference with its own fixed layout. Each constructor applies the layout after the
 * superclass constructor has run. Every bind then forces one child view in that layout to a height
 * of 50 dp.
 */
package com.oplus.galvetro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceViewHolder;

import app.dialog.DialogLayoutUtil;

import com.oplus.FindMyPhoneApplication;
import com.oplus.findphone.client.view.COUINoDividerPreference;

public class DeviceDetailsTopMarginPreference extends COUINoDividerPreference {
    public DeviceDetailsTopMarginPreference(Context context) {
        super(context);
        initDetailsTopMarginLayout();
    }

    public void initDetailsTopMarginLayout() {
        setLayoutResource(2131493236);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        // The looked-up view must exist in the layout, and its parent must be a ConstraintLayout
        // for the cast on the next line to hold.
        View dividerView = preferenceViewHolder.findViewById(2131297512);
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) dividerView.getLayoutParams();
        // Reset on every bind, so a recycled holder always ends up at 50 dp, converted by
        // DialogLayoutUtil using the application context.
        layoutParams.height = DialogLayoutUtil.dpToPx(FindMyPhoneApplication.getAppContext(), 50.0f);
        dividerView.setLayoutParams(layoutParams);
    }

    public DeviceDetailsTopMarginPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initDetailsTopMarginLayout();
    }

    public DeviceDetailsTopMarginPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initDetailsTopMarginLayout();
    }
}
