/*
 * Shows a switch-with-loading preference row whose tip image forwards taps to a listener supplied
 * from outside. The listener lives in one field; setClickListener stores it and asks for a rebind,
 * and onBindViewHolder wires the image to it when the row is bound. onDetached clears the field so
 * the preference stops holding the caller's listener once it leaves the screen.
 */
package com.oplus.findmyphone.module.vsimfind;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceViewHolder;

import com.coloros.findmyphone.R;
import com.heytap.nearx.uikit.widget.preference.NearSwitchLoadingPreference;
import find.log.LogUtil2;

public class VSimFindPreference extends NearSwitchLoadingPreference {
    private static final String TAG = "VSimFindPreference";
    /**
     * Read both at bind time and again at click time; null means the tip image gets no new click
     * handler.
     */
    private View.OnClickListener clickListener = null;

    public VSimFindPreference(Context context) {
        super(context);
    }

    public VSimFindPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VSimFindPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        LogUtil2.d(TAG, "onBindViewHolder");
        // The layout bound here must contain a view with id tip_img, or the cast result is null
        // and setting the click handler throws.
        ImageView img = (ImageView) holder.findViewById(R.id.tip_img);
        if (clickListener != null) {
            // The wrapper re-reads the field on each tap instead of capturing the listener, so
            // clearing the field later turns taps on an already-bound image into no-ops.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
        }
    }

    @Override
    public void onDetached() {
        LogUtil2.d(TAG, "onDetached");
        setClickListener(null);
        super.onDetached();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // notifyChanged makes the list rebind this row, so a listener set after the first bind
        // still reaches the image.
        notifyChanged();
    }
}
