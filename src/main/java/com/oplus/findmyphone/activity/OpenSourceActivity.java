package com.oplus.findmyphone.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;

import app.dialog.DialogLayoutUtil;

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
        this.toolbar = (COUIToolbar) findViewById(2131297382);
        CoordinatorLayout toolBarLayout = (CoordinatorLayout) findViewById(2131296511);
        this.toolbar.setTitle(2131952337);
        setSupportActionBar(this.toolbar);
        if (this.toolbar != null) {
            this.toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
            this.toolbar.setNavigationIcon(2131231550);
            this.toolbar.setTitleTextColor(getColor(2131101190));
            this.toolbar.setNavigationOnClickListener(v -> onNavigationBackClick(v));
        }
        this.appBarLayout = (AppBarLayout) findViewById(2131296278);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ResponsiveUIConfig.getDefault(getApplicationContext()).getUiStatus().observe(this, new Observer<UIConfig.Status>() {
            @Override
            public void onChanged(UIConfig.Status status) {
                // Status bar padding unless a tablet or unfolded device shows a flexible window
                if (!SystemUtils.isTablet() && !SystemUtils.isFoldDisplayOn(OpenSourceActivity.this)
                        || !FlexibleWindowHelper.isFlexibleSuitable(OpenSourceActivity.this.getResources().getConfiguration())) {
                    int statusBarHeight = SystemUtils.getStatusBarHeight(OpenSourceActivity.this);
                    OpenSourceActivity.accessAppBarLayout(OpenSourceActivity.this).setPadding(0, statusBarHeight, 0, 0);
                } else {
                    int paddingTop = DialogLayoutUtil.dpToPx(OpenSourceActivity.this, 16.0f);
                    OpenSourceActivity.accessAppBarLayout(OpenSourceActivity.this).setPadding(0, paddingTop, 0, 0);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492898);
        setupToolbar();
    }
}
