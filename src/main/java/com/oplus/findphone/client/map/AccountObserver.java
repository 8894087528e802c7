/*
 * Handles a sign-in account result from LiveData. A null result shows a connection-failed toast,
 * and a logged-in account goes to the activity to turn the switch on. Otherwise any non-empty
 * result message is logged and shown.
 */
package com.oplus.findphone.client.map;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.heytap.usercenter.accountsdk.model.SignInAccount;

import app.util2.ToastUtil;

import find.log.LogUtil2;

public class AccountObserver implements Observer<SignInAccount> {
    private final FindMainActivity activity;

    public AccountObserver(FindMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(SignInAccount reqResult) {
        if (reqResult == null) {
            ToastUtil.showShortToastResId(activity, R.string.connect_failed);
            return;
        }
        if (reqResult.isLogin) {
            FindMainActivity.handleLoginAccount(activity, reqResult);
        } else if (!TextUtils.isEmpty(reqResult.resultMsg)) {
            LogUtil2.logWarn("FindMainActivity", "showRiskAlertDialog reqResult = " + reqResult);
            ToastUtil.showShortToast(activity, reqResult.resultMsg);
        }
    }
}
