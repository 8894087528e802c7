/*
 * Handles the sign-in result of the account flow that FindPhoneSafeReceiver starts. When the
 * account is logged in and the find switch is off, it records a protection law version for the
 * account's ssoid. It then posts an OpenFindPhoneTask with the token to the HandlerThreadManager
 * thread, which calls the receiver's openFindPhone with the context and intent saved here.
 */
package com.oplus.galvetro.receiver;

import android.content.Context;
import android.content.Intent;

import app.result.Result2;
import app.thread.HandlerThreadManager;

import com.coloros.findmyphone.api.interfaces.IAccountProvider;
import com.coloros.findmyphone.findswitch.api.SwitchState;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.oplus.common.utils.PrivacyPolicyUtils;

import find.log.LogUtil2;
import findswitch.api.FindSwitchApi;

public class AccountLoginCallback implements IAccountProvider.SignInCallback {
    public final FindPhoneSafeReceiver receiver;
    public final Context context;
    public final Intent intent;

    public AccountLoginCallback(FindPhoneSafeReceiver receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void onSignInSuccess(SignInAccount signInAccount) {
        // Stops on a null account or missing userInfo, because the ssoid read below needs
        // userInfo.
        if (signInAccount == null || signInAccount.userInfo == null) {
            LogUtil2.logWarn("FindPhoneSafeReceiver", "result info is null");
            return;
        }
        LogUtil2.logDebug("FindPhoneSafeReceiver", "result onReqFinish reqResult:" + signInAccount.toString());
        Result2<SwitchState> switchState = FindSwitchApi.queryState(context);
        // Does nothing more when the account is not logged in or the switch is already on.
        if (signInAccount.isLogin && !FindSwitchApi.isOn(switchState)) {
            String token = signInAccount.token;
            PrivacyPolicyUtils.setLocalProtectionLawVersion(signInAccount.userInfo.ssoid, 102);
            HandlerThreadManager.getInstance(context).post(new OpenFindPhoneTask(this, token));
        }
    }
}
