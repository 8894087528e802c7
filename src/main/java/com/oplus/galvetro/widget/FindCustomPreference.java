/*
 * Plain preference that lets outside code change its row after the standard binding. A caller
 * registers one BindHolderListener through setListener, and onBindViewHolder calls it after the
 * base class has bound the holder.
 */
package com.oplus.galvetro.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class FindCustomPreference extends Preference {
    /**
     * At most one listener; setListener replaces any earlier one, and null turns the hook off.
     */
    public BindHolderListener listener;

    public interface BindHolderListener {
        void onBind(@NonNull PreferenceViewHolder preferenceViewHolder);
    }

    public FindCustomPreference(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FindCustomPreference(@NonNull Context context) {
        super(context);
    }

    public FindCustomPreference(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public void setListener(BindHolderListener bindHolderListener) {
        this.listener = bindHolderListener;
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        // Runs after super.onBindViewHolder, so the listener sees views the base class has already
        // filled and can override them.
        BindHolderListener bindHolderListener = this.listener;
        if (bindHolderListener != null) {
            bindHolderListener.onBind(preferenceViewHolder);
        }
    }

    public FindCustomPreference(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
