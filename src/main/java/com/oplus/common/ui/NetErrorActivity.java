/*
 * Shows a no-network screen whose empty-state button sends the user to Wi-Fi settings. The caller
 * passes the toolbar title as the no_net_title extra, as SafeSettingFragment does. A
 * status-bar-high spacer is placed above the app bar content, and both the back arrow and the
 * settings button close the screen.
 */
package com.oplus.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.coloros.findmyphone.R;
import com.coloros.galvetro.baseui.BaseActivity;
import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;

import app.util2.SystemUtils;

public class NetErrorActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_net);
        COUIToolbar toolbar = findViewById(R.id.toolbar);
        final Intent intent = getIntent();
        // The app bar and toolbar are set up only when a launching intent exists, because the
        // title comes from its extras.
        if (intent != null) {
            AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
            if (appBarLayout != null) {
                View topSpacerView = createTopSpacerView();
                // Inserting the spacer at index 0 keeps the toolbar below the status bar area.
                appBarLayout.addView(topSpacerView, 0, topSpacerView.getLayoutParams());
                appBarLayout.setTouchscreenBlocksFocus(false);
            }
            // 设置ToolBar
            if (toolbar != null) {
                // A missing extra yields a null title.
                String title = intent.getStringExtra("no_net_title");
                toolbar.setNavigationIcon(R.drawable.btn_back_rotate_bg);
                toolbar.setTitle(title);
                toolbar.setNavigationOnClickListener(v -> {
                    onBackClicked(v);
                });
            }
        }

        COUIEmptyStateView emptyStateView = findViewById(R.id.no_net_right_now);
        // The settings intent is fired from the empty-state view's button.
        emptyStateView.setOnButtonClickListener(v -> {
            openWifiSettings(v);
        });
    }

    private void openWifiSettings(View v) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // Setting the package restricts resolution of the Wi-Fi settings action to the system
        // settings app.
        intent.setPackage("com.android.settings");
        startActivity(intent);
        // Finishing after the launch means returning from settings does not come back to this
        // error screen.
        finish();
    }

    private void onBackClicked(View v) {
        finish();
    }

    public final View createTopSpacerView() {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.getStatusBarHeight(imageView.getContext()));
        imageView.setLayoutParams(lp);
        return imageView;
    }
}
