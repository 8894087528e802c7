// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a preference row that leads to another page (an arrow at its end).
package com.garberex.appcompat.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.preference.PreferenceViewHolder;

public class COUIJumpPreference extends COUIPreference {
    private Drawable jumpIcon;
    private boolean jumpIconSet;

    public COUIJumpPreference(Context context) { super(context); }
    public COUIJumpPreference(Context context, AttributeSet attrs) { super(context, attrs); }
    public COUIJumpPreference(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
    public COUIJumpPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) { super(context, attrs, defStyleAttr, defStyleRes); }

    /** The jump icon at the row's end; null shows none. */
    public void setJumpIcon(Drawable icon) {
        jumpIcon = icon;
        jumpIconSet = true;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View frame = holder.findViewById(android.R.id.widget_frame);
        if (!(frame instanceof ViewGroup)) {
            return;
        }
        ImageView arrow = frame.findViewWithTag("coui_jump");
        if (arrow == null) {
            arrow = new ImageView(frame.getContext());
            arrow.setTag("coui_jump");
            ((ViewGroup) frame).addView(arrow);
        }
        frame.setVisibility(View.VISIBLE);
        if (jumpIconSet) {
            arrow.setImageDrawable(jumpIcon);
            arrow.setVisibility(jumpIcon == null ? View.GONE : View.VISIBLE);
        } else {
            arrow.setImageResource(android.R.drawable.ic_media_play);
        }
    }
}
