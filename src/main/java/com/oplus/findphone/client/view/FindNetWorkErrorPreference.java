/*
 * Preference row whose scrolling top tip tells the user to check the network and offers a retry
 * button. setRetryClickListener stores a click listener and calls notifyChanged. The next bind
 * then attaches that listener to the tip's positive button.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.tips.marquee.COUIMarqueeTopTips;

public class FindNetWorkErrorPreference extends COUINoDividerPreference {

    public COUIMarqueeTopTips tipsView;
    public View.OnClickListener retryClickListener;

    public FindNetWorkErrorPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.item_find_mine_net_work_error);
    }

    public FindNetWorkErrorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.item_find_mine_net_work_error);
    }

    public FindNetWorkErrorPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.item_find_mine_net_work_error);
    }

    public FindNetWorkErrorPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.item_find_mine_net_work_error);
    }

    public void setRetryClickListener(View.OnClickListener listener) {
        retryClickListener = listener;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The tip view is looked up again on every bind, so this field always refers to the latest
        // bound row.
        tipsView = (COUIMarqueeTopTips) holder.itemView.findViewById(R.id.tips);

        tipsView.setTipsText(getContext().getString(R.string.find_check_network));
        tipsView.setStartIcon(getContext().getDrawable(R.drawable.find_mine_network_error));
        tipsView.setNegativeButton("");
        // The marquee is started on each bind, after the text and icon are set.
        tipsView.startMarquee();
        tipsView.setPositiveButton(getContext().getString(R.string.find_retry));
        // If bind runs before a listener is set, this class attaches no listener to the retry
        // button.
        if (retryClickListener != null) {
            tipsView.setPositiveButtonListener(retryClickListener);
        }
    }

}
