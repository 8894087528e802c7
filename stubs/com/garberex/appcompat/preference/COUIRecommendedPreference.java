// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a card of recommended links.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import java.util.ArrayList;
import java.util.List;

public class COUIRecommendedPreference extends Preference {
    /** One link: its text and what a tap does. */
    public static class RecommendedItem {
        public final String title;
        public final View.OnClickListener listener;

        public RecommendedItem(String title, View.OnClickListener listener) {
            this.title = title;
            this.listener = listener;
        }
    }

    private final List<RecommendedItem> items = new ArrayList<>();

    public COUIRecommendedPreference(Context context) { super(context); }
    public COUIRecommendedPreference(Context context, AttributeSet attrs) { super(context, attrs); }
    public COUIRecommendedPreference(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    /** Sets the links. */
    public void setItems(List<RecommendedItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View frame = holder.findViewById(android.R.id.summary);
        if (!(frame instanceof TextView) || !(frame.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) frame.getParent();
        LinearLayout list = parent.findViewWithTag("coui_recommended");
        if (list == null) {
            list = new LinearLayout(parent.getContext());
            list.setOrientation(LinearLayout.VERTICAL);
            list.setTag("coui_recommended");
            parent.addView(list);
        }
        list.removeAllViews();
        for (RecommendedItem item : items) {
            TextView link = new TextView(parent.getContext());
            link.setText(item.title);
            link.setOnClickListener(item.listener);
            list.addView(link);
        }
    }
}
