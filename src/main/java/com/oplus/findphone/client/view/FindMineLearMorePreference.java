/*
 * Preference row that shows one "learn more" link; a tap opens the user-manual page in an in-app
 * web activity. onBindViewHolder builds a clickable span over the string and makes the text view
 * accept link taps. The span's click callback then calls openUserManual.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.textview.COUITextView;
import com.oplus.common.web.BaseWebExtActivity;
import com.oplus.findphone.client.util.CommonUtilities;

import tracking.TrackIds;

import trace.report.TraceReporter;

import web.WebJumpHelper;
import web.WebConstant;

import app.ui2.SpanUtils;

public class FindMineLearMorePreference extends COUINoDividerPreference {
    public FindMineLearMorePreference(Context context) {
        super(context);
        setLayoutResource(R.layout.item_find_mine_learn_more);
    }

    public FindMineLearMorePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.item_find_mine_learn_more);
    }

    public FindMineLearMorePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.item_find_mine_learn_more);
    }

    public FindMineLearMorePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.item_find_mine_learn_more);
    }

    public static void openUserManual(Context context, View view) {
        // A debounced tap returns here, so neither the trace nor the page opening happens.
        if (CommonUtilities.isDebounced()) return;

        TraceReporter.reportTrace(TrackIds.buildLearnMoreClick());

        final String path = "/usermanual/findguide/findoverview.html";
        // The URL is the context's base URL joined with the fixed manual path.
        String url = WebConstant.getBaseUrl(context, path);
        WebJumpHelper.jumpWebActivity(context, BaseWebExtActivity.class, url, "", true);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        Context context = getContext();
        String text = context.getString(R.string.find_mine_find_prefer_tips_learn_more);
        // The callback captures the preference's context, so openUserManual receives that context
        // together with the tapped view.
        CharSequence builder = SpanUtils.setClickableSpanText(context, text, text, v -> openUserManual(context, v));

        // The view under tv_learn_more must be a COUITextView, or this cast throws.
        TextView textView = (COUITextView) holder.findViewById(R.id.tv_learn_more);
        // Link movement is enabled on the text view so the clickable span can receive taps once
        // the text is set.
        SpanUtils.enableLinkMovement(textView);
        textView.setText(builder);
    }
}
