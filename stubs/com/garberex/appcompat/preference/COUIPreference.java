// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a preference row with an
// "assignment" text at its end, title colour and icon options; hands on to AndroidX Preference.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class COUIPreference extends Preference {
    private CharSequence assignment;
    private int assignmentColor;
    private boolean dividerEnabled = true;
    private int titleColor;
    private boolean showIcon = true;

    public COUIPreference(Context context) { super(context); }
    public COUIPreference(Context context, AttributeSet attrs) { super(context, attrs); }
    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) { super(context, attrs, defStyleAttr, defStyleRes); }

    /** Sets the assignment text shown at the row's end. */
    public void setAssignment(CharSequence text) {
        if (!TextUtils.equals(assignment, text)) {
            assignment = text;
            notifyChanged();
        }
    }

    /** The assignment text. */
    public CharSequence getAssignment() {
        return assignment;
    }

    /** The assignment text's colour. */
    public void setAssignmentColor(int color) {
        assignmentColor = color;
        notifyChanged();
    }

    /** Whether a divider is drawn under the row. */
    public void setDividerEnabled(boolean enabled) {
        dividerEnabled = enabled;
        notifyChanged();
    }

    public boolean isDividerEnabled() {
        return dividerEnabled;
    }

    public void setTitleColor(int color) {
        titleColor = color;
        notifyChanged();
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.setDividerAllowedBelow(dividerEnabled);
        View title = holder.findViewById(android.R.id.title);
        if (titleColor != 0 && title instanceof TextView) {
            ((TextView) title).setTextColor(titleColor);
        }
        View icon = holder.findViewById(android.R.id.icon);
        if (icon != null && !showIcon) {
            icon.setVisibility(View.GONE);
        }
        View frame = holder.findViewById(android.R.id.widget_frame);
        if (frame instanceof ViewGroup) {
            bindAssignment((ViewGroup) frame);
        }
    }

    private void bindAssignment(ViewGroup frame) {
        TextView assignmentView = frame.findViewWithTag("coui_assignment");
        if (TextUtils.isEmpty(assignment)) {
            if (assignmentView != null) {
                assignmentView.setVisibility(View.GONE);
            }
            return;
        }
        if (assignmentView == null) {
            assignmentView = new TextView(frame.getContext());
            assignmentView.setTag("coui_assignment");
            frame.addView(assignmentView, 0);
        }
        frame.setVisibility(View.VISIBLE);
        assignmentView.setVisibility(View.VISIBLE);
        assignmentView.setText(assignment);
        if (assignmentColor != 0) {
            assignmentView.setTextColor(assignmentColor);
        }
    }
}
