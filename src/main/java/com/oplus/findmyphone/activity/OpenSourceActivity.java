/*
 * Shows a screen whose toolbar back navigation finishes the activity. onCreate lays out
 * activity_open_source and then wires up the toolbar and app bar. The app bar's top padding is
 * recomputed from the observed responsive UI status, so it follows status changes while the
 * activity is alive.
 */
package com.oplus.findmyphone.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;

import app.dialog.DialogLayoutUtil;

import com.coloros.findmyphone.R;
import com.coloros.galvetro.baseui.BaseActivity;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.garberex.responsiveui.config.ResponsiveUIConfig;
import com.garberex.responsiveui.config.UIConfig;
import com.google.android.material.appbar.AppBarLayout;

import app.ui2.FlexibleWindowHelper;
import app.util2.SystemUtils;

public class OpenSourceActivity extends BaseActivity {
    public COUIToolbar toolbar;
    public AppBarLayout appBarLayout;

    public static AppBarLayout accessAppBarLayout(OpenSourceActivity activity) {
        return activity.appBarLayout;
    }

    private void onNavigationClick(View v) {
        finish();
    }

    private void onNavigationBackClick(View v) {
        finish();
    }

    public void setupToolbar() {
        this.toolbar = (COUIToolbar) findViewById(R.id.open_source_toolbar);
        CoordinatorLayout toolBarLayout = (CoordinatorLayout) findViewById(R.id.open_source_root);
        this.toolbar.setTitle(R.string.open_source_title);
        setSupportActionBar(this.toolbar);
        if (this.toolbar != null) {
            // setNavigationOnClickListener keeps only the last listener, so the
            // onNavigationBackClick one set below is the one in effect. Both handlers finish the
            // activity.
            this.toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
            this.toolbar.setNavigationIcon(R.drawable.ic_back);
            this.toolbar.setTitleTextColor(getColor(R.color.toolbar_title));
            this.toolbar.setNavigationOnClickListener(v -> onNavigationBackClick(v));
        }
        this.appBarLayout = (AppBarLayout) findViewById(R.id.open_source_appbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the up affordance on the action bar that setSupportActionBar backed with this
            // toolbar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The observer is registered with this activity as lifecycle owner, so its updates are
        // tied to the activity's lifecycle.
        ResponsiveUIConfig.getDefault(getApplicationContext()).getUiStatus().observe(this, new Observer<UIConfig.Status>() {
            @Override
            public void onChanged(UIConfig.Status status) {
                // Status bar padding unless a tablet or unfolded device shows a flexible window
                if (!SystemUtils.isTablet() && !SystemUtils.isFoldDisplayOn(OpenSourceActivity.this)
                        || !FlexibleWindowHelper.isFlexibleSuitable(OpenSourceActivity.this.getResources().getConfiguration())) {
                    int statusBarHeight = SystemUtils.getStatusBarHeight(OpenSourceActivity.this);
                    OpenSourceActivity.accessAppBarLayout(OpenSourceActivity.this).setPadding(0, statusBarHeight, 0, 0);
                } else {
                    // The 16 dp is converted with the activity's display density, so the padding
                    // keeps the same physical size across screens.
                    int paddingTop = DialogLayoutUtil.dpToPx(OpenSourceActivity.this, 16.0f);
                    OpenSourceActivity.accessAppBarLayout(OpenSourceActivity.this).setPadding(0, paddingTop, 0, 0);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_source);
        setupToolbar();
    }
}
