/*
 * Decides whether a launch shows a login prompt or goes straight to FindMainActivity. onCreate
 * reads the "enterFrom", "tab" and "relogin" extras, uses the activity referer when no source
 * package was passed, and reports startup. When "relogin" is set, it hosts LoginGuideFragment,
 * which calls startMapActivity once sign-in succeeds. Otherwise it forwards to the map screen at
 * once and finishes.
 */
package com.oplus.findphone.client;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.coloros.galvetro.baseui.BaseActivity;
import com.oplus.findphone.client.map.FindMainActivity;
import com.oplus.findphone.client.util.ActivityRefererUtils;

import find.log.LogUtil2;

import app.startup.StartupTraceHelper;

public class LoginActivity extends BaseActivity {
    /**
     * Source package and tab passed on unchanged to FindMainActivity; either may be null.
     */
    public String fromPackage;
    public String tabName;

    public void showLoginGuide() {
        // The tag lookup stops a repeat call from replacing a guide that is already present, such
        // as one the fragment manager restored after recreation.
        if (getSupportFragmentManager().findFragmentByTag("LoginGuideFragment") == null) {
            getSupportFragmentManager().beginTransaction().replace(BaseActivity.getContainerId(), LoginGuideFragment.class, null, "LoginGuideFragment").commit();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        boolean isRelogin = false;
        if (intent != null) {
            this.fromPackage = intent.getStringExtra("enterFrom");
            this.tabName = intent.getStringExtra("tab");
            isRelogin = intent.getBooleanExtra("relogin", false);
        }
        if (TextUtils.isEmpty(this.fromPackage)) {
            this.fromPackage = ActivityRefererUtils.getReferer(this);
        }
        LogUtil2.logDebug("LoginActivity", "onCreate reqPkgName:" + this.fromPackage + ", isRelogin:" + isRelogin);
        // The startup report always uses the referer, even when fromPackage came from the intent
        // extra.
        String referer = ActivityRefererUtils.getReferer(this);
        StartupTraceHelper.getInstance().reportStartup(referer, referer, referer);
        if (isRelogin) {
            try {
                LogUtil2.logDebug("LoginActivity", "onCreate toLoginFragment");
                showLoginGuide();
                return;
            } catch (Exception e) {
                LogUtil2.logError("LoginActivity", "onCreate happen an e =" + e);
            }
        }
        startMapActivity();
    }

    public void startMapActivity() {
        LogUtil2.logDebug("LoginActivity", "startMapActivity");
        try {
            Intent intent = new Intent(this, FindMainActivity.class);
            intent.putExtra("enterFrom", this.fromPackage);
            intent.putExtra("tab", this.tabName);
            startActivity(intent);
        } catch (Exception e) {
            LogUtil2.logError("LoginActivity", "startMapActivity e = " + e);
        } finally {
            // Running finish() in finally closes this screen whether or not the launch succeeded.
            finish();
        }
    }
}
