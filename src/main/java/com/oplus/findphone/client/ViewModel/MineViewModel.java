/*
 * Backs the mine screen: FAQ entries, a count derived from security settings, the signed-in user's
 * display strings and the find-switch state. Work that uses the network or the switch store runs
 * through Scheduler2.postBackground and publishes with postValue. The constructor registers a
 * switch listener and schedules a first switch-state read. After that, onStateChanged keeps
 * loginState current, and onCleared unregisters the listener.
 */
package com.oplus.findphone.client.ViewModel;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.event2.DialogStrings;
import app.model2.SecuritySettingsResponse;
import app.galvetro.request.GetFindFaqRequest;
import app.net.request.SecuritySettingsRequest;
import tracking.TrackIds;
import app.thread.Scheduler2;
import app.util2.ColorOsVersion;
import app.util2.LanguageUtils;
import app.util2.NetworkUtil;
import find.log.LogUtil2;
import find.provider.FindProviders;
import findswitch.api.FindSwitchApi;
import findswitch.api.SwitchListener;
import trace.report.TraceReporter;
import web.WebJumpHelper;

import com.coloros.findmyphone.findswitch.api.SwitchState;
import com.coloros.galvetro.findswitch.api.entity.SwitchExtraData;
import com.garberex.appcompat.preference.COUIRecommendedPreference;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.oplus.FindMyPhoneApplication;
import com.oplus.common.utils.ShutdownVerifyPwdHelper;
import com.oplus.common.web.BaseWebExtActivity;
import com.oplus.galvetro.model.bean.FindFaqRespBean;

import java.util.ArrayList;
import java.util.List;

public class MineViewModel extends ViewModel implements SwitchListener {

    private static final String TAG = "MineViewModel";
    public MutableLiveData<List<COUIRecommendedPreference.RecommendedItem>> faqItems = new MutableLiveData<>();
    public MutableLiveData<Integer> faqCount = new MutableLiveData<>();
    public MutableLiveData<DialogStrings> userInfo = new MutableLiveData<>();
    /**
     * Holds whether the find switch is on. It is set from the queried state at construction and
     * from later switch transitions.
     */
    public MutableLiveData<Boolean> loginState = new MutableLiveData<>();

    public MineViewModel() {
        FindSwitchApi.registerListener(FindMyPhoneApplication.getInstance(), this);
        Scheduler2.postBackground(this::updateLoginState);
    }

    private void updateLoginState() {
        boolean isFindFuncOn = FindSwitchApi.isOn(FindSwitchApi.queryState(FindMyPhoneApplication.getInstance()));
        loginState.postValue(isFindFuncOn);
    }

    /**
     * Opens the item's contentUrl in a web activity and reports a FAQ click trace that carries the
     * item title.
     */
    public static void onFaqItemClick(FindFaqRespBean.FaqItemBean item, View view) {
        WebJumpHelper.jumpWebActivity(view.getContext(), BaseWebExtActivity.class, item.contentUrl, "", true);
        TraceReporter.reportTrace(TrackIds.buildFaqClick(item.title));
    }

    private void loadFaqCount() {
        SecuritySettingsRequest securitySettingReq = new SecuritySettingsRequest();
        SecuritySettingsResponse resp = securitySettingReq.querySecuritySettings("");
        // A null response posts nothing, so faqCount keeps its previous value.
        if (resp == null) {
            LogUtil2.logDebug(TAG, "resp==null");
            return;
        }
        // The ternary binds after the &&, so shutdownVerify becomes 1 only when the OS is ColorOS
        // S or later and the helper's state is not 1; otherwise it is 0. The response's own value
        // is overwritten.
        resp.shutdownVerify = ColorOsVersion.isColorOsSOrLater()
                && new ShutdownVerifyPwdHelper().getShutdownVerifyPwdState() != 1 ? 1 : 0;

        int totalItemCount = ColorOsVersion.isColorOsSOrLater()? 4: 3;
        // Caps the disabled-item count at the total, which is 4 on S or later and 3 before. For
        // example, 5 disabled items on an older version give 3, while 2 give 2.
        int leftItemCount = resp.countDisabledItems() < totalItemCount ? resp.countDisabledItems() : totalItemCount;

        faqCount.postValue(leftItemCount);
    }

    private void updateUserInfo(SignInAccount signInAccount) {
        // Skips when there is no account or no user info. Otherwise it posts the account name,
        // user name and avatar URL together as one DialogStrings.
        if (signInAccount == null || (signInAccount != null && signInAccount.userInfo == null)) {
            LogUtil2.logWarn(TAG, "reqAccountInfo info is null");
            return;
        }
        BasicUserInfo info = signInAccount.userInfo;
        DialogStrings dialogStrings = new DialogStrings(info.accountName, info.userName, info.avatarUrl);
        userInfo.postValue(dialogStrings);
    }

    private void loadFaqInfo(Context context) {
        // Without a connection nothing is posted, and faqItems keeps its previous value. The FAQ
        // is fetched only for the zh-CN target language; for any other language null is posted.
        if (!NetworkUtil.isNetworkConnected(context.getApplicationContext())) {
            return;
        }
        LogUtil2.logDebug(TAG, "updateFAQInfo");
        if ("zh-CN".equals(LanguageUtils.getTargetLanguage())) {
            FindFaqRespBean findFaqInfo = new GetFindFaqRequest().getFindFaqInfo();
            postFaqItems(findFaqInfo);
        } else {
            faqItems.postValue(null);
        }
    }

    @Override
    public void onStateChanged(SwitchState oldState, SwitchState newState, SwitchExtraData extraData) {
        LogUtil2.logDebug(TAG,"onSwitchStateChangedASync oldState:" + oldState
                + " newState:" + newState);

        // Only real transitions between ON and OFF change loginState; other state pairs are
        // ignored.
        if (oldState == SwitchState.ON && newState == SwitchState.OFF) {
            loginState.postValue(false);
        } else if (oldState == SwitchState.OFF && newState == SwitchState.ON) {
            loginState.postValue(true);
        }
    }

    public final void postFaqItems(FindFaqRespBean findFaqInfo) {
        // convert data to faqItems
        if (findFaqInfo != null && findFaqInfo.data != null && !findFaqInfo.data.isEmpty()) {
            List<COUIRecommendedPreference.RecommendedItem> collect = new ArrayList<>();
            for (FindFaqRespBean.FaqItemBean item : findFaqInfo.data) {
                collect.add(new COUIRecommendedPreference.RecommendedItem(item.title, view -> onFaqItemClick(item, view)));
            }
            faqItems.postValue(collect);
        }
    }

    public void refreshFaqCount() {
        Scheduler2.postBackground(this::loadFaqCount);
    }

    public void observeAccount(Context context) {
        // updateUserInfo is the sign-in callback, so user info is posted each time the provider
        // reports an account.
        FindProviders.getAccountProvider(context).signIn(context, this::updateUserInfo);
    }

    @Override
    public void onCleared() {
        super.onCleared();

        FindSwitchApi.unregisterListener(FindMyPhoneApplication.getInstance(), this);
    }

    public void refreshFaqInfo(Context context) {
        Scheduler2.postBackground(() -> loadFaqInfo(context));
    }
}
