/*
 * Opens the system Settings page for the shutdown verification password and mirrors that secure
 * setting into a ViewModel. checkShutdownVerifyPwd checks availability, launches the page, then
 * registers a ContentObserver whose onChange reads the setting and passes it to setVerifyStatus.
 * The observer and the activity are shared fields. The owner's lifecycle callback unregisters the
 * observer and drops the activity on ON_DESTROY.
 */
package com.oplus.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.oplus.FindMyPhoneApplication;
import com.oplus.findphone.client.ViewModel.ShutdownVerifyPwdViewModel;

import app.util2.SystemUtils;
import app.util2.ColorOsVersion;
import find.log.LogUtil2;

public class ShutdownVerifyPwdHelper {
    private static final String TAG = "ShutdownVerifyPwdHelper";
    public Activity mActivity;
    public ContentObserver mShutDownObserver;
    public ShutdownVerifyPwdViewModel mViewModel;

    /**
     * The lifecycle hook is the only place the observer is unregistered, so the owner's destroy
     * event ends observation and releases the activity reference.
     */
    public ShutdownVerifyPwdHelper(Activity activity, LifecycleOwner owner, ShutdownVerifyPwdViewModel viewModel) {
        this.mActivity = activity;
        this.mViewModel = viewModel;
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    if (ShutdownVerifyPwdHelper.this.mShutDownObserver != null) {
                        ShutdownVerifyPwdHelper.this.mActivity.getContentResolver().unregisterContentObserver(ShutdownVerifyPwdHelper.this.mShutDownObserver);
                        ShutdownVerifyPwdHelper.this.mShutDownObserver = null;
                    }
                    ShutdownVerifyPwdHelper.this.mActivity = null;
                }
            }
        });
    }

    /**
     * Leaves the activity, view model and observer null and attaches no lifecycle cleanup.
     */
    public ShutdownVerifyPwdHelper() {
    }

    public void checkShutdownVerifyPwd() {
        if (!isSettingsPageAvailable(this.mActivity)) {
            LogUtil2.logDebug(TAG, "checkShutDownVerifyPwd not available");
        } else {
            LogUtil2.logDebug(TAG, "checkShutDownVerifyPwd switchState:" + getShutdownVerifyPwdState());
            jumpToSettingsPage(this.mActivity);
        }
    }

    /**
     * Returns the stored value, 0 when the setting is absent, and -1 when the read throws;
     * onChange passes all three cases to setVerifyStatus.
     */
    public int getShutdownVerifyPwdState() {
        try {
            return Settings.Secure.getInt(FindMyPhoneApplication.getAppContext().getContentResolver(), "oplus_shutdown_need_verification_password", 0);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getShutDownVerifyPwdState fail:" + e.getMessage());
            return -1;
        }
    }

    public final boolean isSettingsPageAvailable(Activity activity) {
        // Requires ColorOS S or later and the system user, then asks the Settings package to
        // resolve the action.
        if (!ColorOsVersion.isColorOsSOrLater() || !SystemUtils.isSystemUser2(activity)) {
            return false;
        }
        Intent intent = new Intent("oplus.intent.action.settings.SHUTDOWN_VERIFICATION_PASSWORD");
        intent.setPackage("com.android.settings");
        // MATCH_DEFAULT_ONLY limits resolution to activities that accept CATEGORY_DEFAULT, which
        // startActivity requires for implicit intents.
        return activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    public final void jumpToSettingsPage(Activity activity) {
        try {
            Intent intent = new Intent("oplus.intent.action.settings.SHUTDOWN_VERIFICATION_PASSWORD");
            // The observer is registered after the launch, so if startActivityForResult throws,
            // nothing is registered. The result for request code 999 is delivered to the
            // activity's onActivityResult.
            activity.startActivityForResult(intent, 999);
            registerSettingsObserver(activity);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "jumpToSettingsPage e:" + e.getMessage());
        }
    }

    public final void registerSettingsObserver(Activity activity) {
        // Guards against registering twice when the page is opened repeatedly; the existing
        // observer stays active.
        if (this.mShutDownObserver != null) {
            return;
        }
        // A main-looper handler makes onChange run on the main thread, where the ViewModel update
        // happens.
        Handler handler = new Handler(Looper.getMainLooper());
        this.mShutDownObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                int state = ShutdownVerifyPwdHelper.this.getShutdownVerifyPwdState();
                LogUtil2.logDebug(ShutdownVerifyPwdHelper.TAG, "ShutDownVerifyPwd state change, selfChange:" + selfChange + ", state:" + state);
                ShutdownVerifyPwdHelper.this.mViewModel.setVerifyStatus(state);
            }
        };
        Uri uri = Settings.Secure.getUriFor("oplus_shutdown_need_verification_password");
        // notifyForDescendants is false, so only changes to this exact setting URI trigger
        // onChange.
        activity.getContentResolver().registerContentObserver(uri, false, this.mShutDownObserver);
    }
}
