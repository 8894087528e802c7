/*
 * A preference row that adds a network icon to the start of its summary text, based on the public
 * networkType field. On every bind it picks a Wi-Fi or mobile drawable, or none, and sets it with
 * 3dp of padding.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import app.dialog.DialogLayoutUtil;

import com.garberex.appcompat.preference.COUIPreference;
import com.oplus.FindMyPhoneApplication;

public class COUINetWorkPreference extends COUIPreference {
    /**
     * Read only at bind time, so set it before the row is bound or rebound; 2 selects the Wi-Fi
     * icon, 3 the mobile icon, and the default -1 or any other value gives no icon.
     */
    public int networkType;

    public COUINetWorkPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.networkType = -1;
    }

    public COUINetWorkPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.networkType = -1;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        Drawable networkDrawable = null;
        TextView summary = ((TextView)holder.findViewById(16908304));
        if(2 == this.networkType) {
            networkDrawable = FindMyPhoneApplication.getAppContext().getResources().getDrawable(R.drawable.ic_network_wifi);
        }
        else if(3 == this.networkType) {
            networkDrawable = FindMyPhoneApplication.getAppContext().getResources().getDrawable(R.drawable.ic_network_mobile);
        }

        // The drawable is set even when null, which removes an icon left on a reused summary view.
        summary.setCompoundDrawablesWithIntrinsicBounds(networkDrawable, null, null, null);
        summary.setCompoundDrawablePadding(DialogLayoutUtil.dpToPx(FindMyPhoneApplication.getAppContext(), 3f));
    }
}
