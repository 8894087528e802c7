/*
 * A Preference whose constructors all switch it to the erase_preference layout. On each bind it
 * stores that layout's device_erase_text view, so other code can reach the text after the
 * preference has been shown.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.textview.COUITextView;
import com.oplus.findphone.client.R;

public class ErasePreference extends Preference {

    /**
     * Null until onBindViewHolder first runs, then replaced on every bind, because each bind can
     * supply a different holder view.
     */
    public COUITextView eraseText;

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        eraseText = (COUITextView)holder.findViewById(R.id.device_erase_text);
    }

    /**
     * Each of the four constructors calls this after super, so the custom layout is in place
     * before the preference is first bound.
     */
    public void initLayout() {
        setLayoutResource(R.layout.erase_preference);
    }

    public ErasePreference(
            @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    public ErasePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public ErasePreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ErasePreference(@NonNull Context context) {
        super(context);
        initLayout();
    }
}
