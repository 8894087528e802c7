// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a preference row with a button at its end.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.preference.PreferenceViewHolder;

public class COUIButtonPreference extends COUIPreference {
    private View.OnClickListener buttonListener;

    public COUIButtonPreference(Context context) { super(context); }
    public COUIButtonPreference(Context context, AttributeSet attrs) { super(context, attrs); }
    public COUIButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    /** Listener of the row's button. */
    public void setOnButtonClickListener(View.OnClickListener listener) {
        buttonListener = listener;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View frame = holder.findViewById(android.R.id.widget_frame);
        if (!(frame instanceof ViewGroup)) {
            return;
        }
        Button button = frame.findViewWithTag("coui_button");
        if (button == null) {
            button = new Button(frame.getContext());
            button.setTag("coui_button");
            ((ViewGroup) frame).addView(button);
        }
        frame.setVisibility(View.VISIBLE);
        button.setText(getSummary() != null ? getSummary() : getTitle());
        button.setOnClickListener(buttonListener);
    }
}
