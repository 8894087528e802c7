/*
 * Shows the result of a remote power-on attempt. onCreate reads a DeviceInfoNew and a result code
 * from the launching intent, and showResult picks a message for that code and labels the single
 * button. Tapping the button returns RESULT_OK with a boolean EXTRA_IS_TRY_AGAIN.
 * RemoteOpenInstructionsActivity reads that extra to decide between another attempt and closing.
 * The EraseButtonWrapper is kept in a field so that configuration changes reach it and it is
 * released in onDestroy.
 */
package com.oplus.findphone.client.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.coloros.galvetro.baseui.BaseActivity;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.completeview.COUICompleteStateView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.findphone.client.R;
import com.oplus.findphone.client.device.DeviceInfoNew;

import find.log.LogUtil2;

import widget.EraseButtonWrapper;

import app.util2.SystemUtils;

public class RemoteOpenCompleteActivity extends BaseActivity {
    /**
     * This is only created after both intent extras pass the check. It stays null when onCreate
     * returns early, which is why the null checks in onConfigurationChanged and onDestroy are
     * needed.
     */
    public EraseButtonWrapper buttonHelper;
    public DeviceInfoNew deviceInfo;
    /**
     * This is the code string passed by the caller under EXTRA_RESULT_CODE. It must be non-empty
     * for the screen to be built.
     */
    public String resultCode;
    public COUIButton button;
    public COUICompleteStateView completeStateView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            deviceInfo = intent.getParcelableExtra("device_info");
            resultCode = intent.getStringExtra(RemoteOpenInstructionsActivity.EXTRA_RESULT_CODE);
        }

        // If either extra is missing, no layout is set and no views are looked up. showResult is
        // then never called, so the view fields stay null.
        if (deviceInfo == null || TextUtils.isEmpty(resultCode)) {
            LogUtil2.e("RemoteOpenCompleteActivity", "onCreate fail: deviceInfoNew is null");
            return;
        }
        LogUtil2.d("RemoteOpenCompleteActivity", "onCreate resultCode:" + resultCode);

        setContentView(R.layout.activity_remote_open_complete_container);

        COUIToolbar toolbar = findViewById(R.id.toolbar);
        completeStateView = findViewById(R.id.complete_state_view);
        button = findViewById(R.id.button);

        buttonHelper = new EraseButtonWrapper(button, EraseButtonWrapper.TYPE_LARGE);

        int statusBarHeight = SystemUtils.getStatusBarHeight(this);
        ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).topMargin = statusBarHeight;
        toolbar.setNavigationIcon(R.drawable.ic_return_white);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        // This must come after the findViewById calls, because showResult uses completeStateView
        // and button directly.
        showResult(resultCode);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (buttonHelper != null) {
            buttonHelper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (buttonHelper != null) {
            buttonHelper.release();
        }
    }

    private void onNavigationClick(View v) {
        onBackInvoked();
    }

    /**
     * This depends on completeStateView, button and deviceInfo being set, so it only works after
     * onCreate has passed its checks and found the views.
     */
    public final void showResult(String resultCode) {
        completeStateView.setCompleteType(2);
        completeStateView.setTitleText(R.string.card_remote_open_result_completed);
        // only "999" offers a retry
        boolean isTryAgain = "999".equals(resultCode);
        String contentText;

        // A switch on a String throws NullPointerException for null. onCreate has already rejected
        // a null or empty code before this point.
        switch (resultCode) {
            case "305":
                contentText = getString(R.string.card_remote_open_result_screen_lock_reset);
                break;
            case "308":
                // Codes 308 and 998 insert the device name into their message as a format
                // argument.
                contentText = getString(R.string.card_remote_open_result_screen_oplus_nfc, deviceInfo.deviceName);
                break;
            case "318":
                contentText = getString(R.string.card_remote_open_result_offline_content);
                break;
            case "319":
                contentText = getString(R.string.card_remote_open_result_low_battery);
                break;
            case "320":
                contentText = getString(R.string.card_remote_open_result_permmit_denied_oplus);
                break;
            case "997":
                contentText = getString(R.string.card_remote_open_result_unknown);
                break;
            case "998":
                contentText = getString(R.string.card_remote_open_result_token_lost, deviceInfo.deviceName);
                break;
            case "999":
                contentText = getString(R.string.card_remote_open_result_system_error);
                break;
            // Any code not listed leaves contentText null. In that case the content view below is
            // not touched and keeps the visibility set in the layout.
            default:
                contentText = null;
                break;
        }

        TextView contentView = completeStateView.findViewById(R.id.content_text);
        if (contentView != null && !TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
            contentView.setVisibility(View.VISIBLE);
        }

        // For example, "999" sets the retry label and isTryAgain to true, while "318" sets the ok
        // label and isTryAgain to false.
        button.setText(isTryAgain ? R.string.card_remote_open_result_retry : R.string.ok);
        button.setOnClickListener(v -> finishWithTryAgain(isTryAgain, v));
    }

    private void finishWithTryAgain(boolean isTryAgain, View v) {
        Intent intent = new Intent();
        // The caller retries only for RESULT_OK with this extra set to true. Any other result
        // makes it finish.
        intent.putExtra(RemoteOpenInstructionsActivity.EXTRA_IS_TRY_AGAIN, isTryAgain);
        setResult(RESULT_OK, intent);
        finish();
    }
}
