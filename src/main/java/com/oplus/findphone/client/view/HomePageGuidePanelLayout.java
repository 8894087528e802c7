/*
 * Bottom-sheet panel that inflates a guide layout and exposes its toolbar, summary text and
 * confirm button through getters. It handles two actions itself. Tapping the helping-others text
 * opens a web console page in an external viewer, after a debounce check and a network check, and
 * then reports a trace. The toolbar menu item reports a trace and opens the more-settings
 * activity. Every constructor chains to the four-argument one, which is the only place initViews
 * runs.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.textview.COUITextView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.common.ui.MoreSettingActivity;
import com.oplus.findphone.client.util.CommonUtilities;

import tracking.TrackIds;
import app.tracking2.UpgradeEvents;

import trace.report.TraceReporter;

import app.util2.ToastUtil;
import app.util2.NetworkUtil;

import app.ui2.ViewUtils;

import app.prefs.KvUtil;

public class HomePageGuidePanelLayout extends LinearLayout {
    public COUIToolbar toolbar;
    public COUITextView summaryView;
    public COUIButton confirmButton;

    public HomePageGuidePanelLayout(@NonNull Context context) {
        this(context, null);
    }

    public HomePageGuidePanelLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePageGuidePanelLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                    int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HomePageGuidePanelLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                    int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Static bridge used by the anonymous click listener; it calls openService on the given panel.
     */
    public static void openServiceFromListener(HomePageGuidePanelLayout panelLayout, Context context) {
        panelLayout.openService(context);
    }

    public final void initViews(Context context) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.find_bg_bottom_sheet);
        // A clickable panel consumes taps on its empty areas, so they do not reach views behind
        // the sheet.
        setClickable(true);

        View root = LayoutInflater.from(context).inflate(R.layout.find_bottom_sheet_home_page_guide, this, true);
        toolbar = root.findViewById(R.id.panel_toolbar);
        summaryView = root.findViewById(R.id.tv_home_page_guide_summary);
        confirmButton = root.findViewById(R.id.btn_confirm);

        COUITextView textViewService = root.findViewById(R.id.tv_helping_others_service);
        ViewUtils.applyClickStyle(textViewService);

        textViewService.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounced taps return before opening anything or reporting.
                if (CommonUtilities.isDebounced()) return;

                // The trace is reported after openService returns, including the offline case
                // where only a toast was shown.
                openServiceFromListener(HomePageGuidePanelLayout.this, context);
                TraceReporter.reportTrace(TrackIds.buildHelpOthersClientClick());
            }
        });

        // findItem's result is used directly, so the toolbar menu must already hold this item when
        // initViews runs.
        toolbar.getMenu().findItem(R.id.home_page_guide_menu_item)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(@NonNull MenuItem item) {
                        TraceReporter.reportTrace(UpgradeEvents.trackSetEntry("2023"));

                        Intent intent = new Intent(context, MoreSettingActivity.class);
                        context.startActivity(intent);
                        // Returning true marks the menu click as handled.
                        return true;
                    }
                });
    }

    public final void openService(Context context) {
        // A null context makes this method do nothing.
        if (context != null) {
            // When offline, a check-network toast is shown and no activity is started.
            if (!NetworkUtil.isNetworkConnected(context)) {
                ToastUtil.showShortToast(context, context.getString(R.string.find_check_network));
                return;
            }

            final String serviceDomain = "cloud.example/findindex.html";
            // The domain is read from the key-value store under web_console_domain_key, with the
            // built-in domain as fallback. The https scheme is always prepended, so a stored value
            // must not include a scheme.
            final String host = "https://" + KvUtil
                    .getString("", "web_console_domain_key", serviceDomain);

            Uri uri = Uri.parse(host);
            // ACTION_VIEW with this URI lets the system choose an app outside this one to show the
            // page.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    /**
     * These getters return the views found in initViews; callers set the summary text and
     * confirm-button behaviour through them.
     */
    public COUIButton getBtnConfirm() {
        return confirmButton;
    }

    public COUIToolbar getPanelToolbar() {
        return toolbar;
    }

    public COUITextView getTvPanelSummary() {
        return summaryView;
    }
}
