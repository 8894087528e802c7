/*
 * Routes an incoming intent to one of three screens chosen by query parameters of its data URI,
 * then finishes itself. onCreate reads the action and URI. processAction reports the start and
 * requires both to be present. dealPageType accepts only pageType "1". dealJumpNativePageId maps
 * pageId "1", "2" and "3" to the main find screen, a web view and the emergency setting screen.
 * Every path ends in finish, whether a target was started or the input was rejected.
 */
package com.oplus.findmyphone.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.base.BaseCTALicenceActivity;
import com.oplus.common.web.BaseWebExtActivity;
import com.oplus.findphone.client.map.FindMainActivity;
import com.oplus.findphone.client.ui.EmergencySettingActivity;
import com.oplus.findphone.client.util.ActivityRefererUtils;

import find.log.LogUtil2;

import app.startup.StartupTraceHelper;
import web.UrlHelper;
import web.WebJumpHelper;

public class FindRouteActivity extends BaseCTALicenceActivity {
    public final void dealJumpNativePageId(String pageId, Uri uri) {
        if (TextUtils.isEmpty(pageId) || uri == null) {
            finish();
            return;
        }
        LogUtil2.logDebug("FindRouteActivity", "dealJumpNativePageId pageId:" + pageId);
        Bundle parsePageExtra = parsePageExtra(uri);
        int pageIndex = -1;
        // Each hashCode case confirms the exact string with equals, so only "1", "2" and "3"
        // select indexes 0 to 2. Any other id, such as "4", starts nothing and just finishes.
        switch (pageId.hashCode()) {
            case 49:
                if (pageId.equals("1")) {
                    pageIndex = 0;
                    break;
                }
                break;
            case 50:
                if (pageId.equals("2")) {
                    pageIndex = 1;
                    break;
                }
                break;
            case 51:
                if (pageId.equals("3")) {
                    pageIndex = 2;
                    break;
                }
                break;
            default:
                break;
        }
        switch (pageIndex) {
            case 0:
                jumpToFindPhoneMain(this, uri, parsePageExtra);
                break;
            case 1:
                jumpToFindWebView(this, uri);
                break;
            case 2:
                jumpToOnlineNotificationSetting(this, parsePageExtra);
                break;
            default:
                break;
        }
        finish();
    }

    public final void dealPageType(@NonNull Uri uri) {
        LogUtil2.logInfo("FindRouteActivity", "dealPageType uri = " + uri.toString());
        String pageType = UrlHelper.getQueryParameter(uri, "pageType");
        if (TextUtils.isEmpty(pageType)) {
            LogUtil2.logError("FindRouteActivity", "dealPageType pageType is null!");
            finish();
            return;
        }
        int typeIndex = 1;
        // Only "1" yields index 0. A mismatch inside case 49 falls through to default, so every
        // other type ends as -1 and the activity finishes.
        switch (pageType.hashCode()) {
            case 49:
                if (pageType.equals("1")) {
                    typeIndex = 0;
                    break;
                }
            default:
                typeIndex = -1;
                break;
        }
        switch (typeIndex) {
            case 0:
                dealJumpNativePageId(UrlHelper.getQueryParameter(uri, "pageId"), uri);
                return;
            default:
                finish();
                return;
        }
    }

    public final void initData() {
        Intent intent = getIntent();
        Uri uri = null;
        String action = null;
        try {
            // If reading the intent throws, uri and action stay null and processAction then
            // rejects the launch.
            uri = intent.getData();
            action = intent.getAction();
        } catch (Exception e) {
            LogUtil2.logError("FindRouteActivity", "initData get extra form intent error : " + e.getMessage());
        }
        processAction(action, intent, uri);
    }

    public final Bundle parsePageExtra(@NonNull Uri uri) {
        String pageExtra = UrlHelper.getQueryParameter(uri, "pageExtra");
        String decodePageExtra = UrlHelper.decodeUrl(pageExtra);
        // An absent or empty pageExtra returns null, which the jump methods treat as having no
        // extras.
        if (TextUtils.isEmpty(decodePageExtra)) {
            return null;
        }
        Bundle bundle = new Bundle();
        // Pairs are split on & and then on =. For example, "a=1&b" yields a→"1" and b→"", and for
        // "a=1=2" only "1" is kept.
        String[] pageExtraStrArray = decodePageExtra.split("&");
        int length = pageExtraStrArray.length;
        int i = 0;
        while (i < length) {
            String[] keypair = pageExtraStrArray[i].split("=");
            bundle.putString(keypair[0], keypair.length > 1 ? keypair[1] : "");
            i = i + 1;
        }
        return bundle;
    }

    public final void processAction(String action, Intent data, Uri uri) {
        LogUtil2.logDebug("FindRouteActivity", "action:" + action + " uri:" + uri);
        // The referer and URI are reported before validation, so rejected launches are traced as
        // well.
        String packageName = ActivityRefererUtils.getReferer(this);
        String uriString = uri != null ? uri.toString() : "";
        StartupTraceHelper.getInstance().reportStartup(packageName, action, uriString);
        if (action == null) {
            finish();
            LogUtil2.logWarn("FindRouteActivity", "processAction action is null!");
            return;
        }
        if (uri != null) {
            dealPageType(uri);
        } else {
            finish();
            LogUtil2.logError("FindRouteActivity", "processAction uri is null!");
        }
    }

    public final void jumpToFindPhoneMain(Activity activity, Uri uri, Bundle bundle) {
        try {
            String from = UrlHelper.getQueryParameter(uri, "enterFrom");
            // Falls back to the calling package when the URI has no enterFrom.
            if (TextUtils.isEmpty(from)) {
                from = ActivityRefererUtils.getReferer(this);
            }
            // newTask defaults to "true". Any other value starts FindMainActivity without
            // FLAG_ACTIVITY_NEW_TASK.
            String newTask = UrlHelper.getQueryParameterOrDefault(uri, "newTask", "true");
            Intent intent = new Intent();
            intent.setClass(activity, FindMainActivity.class);
            if (bundle != null) {
                // With extras present, the source is written into the parsed bundle, so a
                // pageExtra key named enterFrom is overwritten.
                bundle.putString("enterFrom", from);
                intent.putExtras(bundle);
            } else {
                intent.putExtra("enterFrom", from);
            }
            if ("true".equals(newTask)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil2.logError("FindRouteActivity", "jumpToFindPhoneMain fail! e= " + e.getMessage());
        }
    }

    public final void jumpToFindWebView(Activity activity, Uri uri) {
        try {
            String mUrl = UrlHelper.decodeUrl(UrlHelper.getQueryParameter(uri, "pageUrl"));
            LogUtil2.logInfo("FindRouteActivity", "jumpToFindWebView decodeWebUrl=" + mUrl);
            // An absent or empty pageUrl opens nothing, and the caller still finishes.
            if (TextUtils.isEmpty(mUrl)) {
                return;
            }
            WebJumpHelper.jumpWebActivity(activity, BaseWebExtActivity.class, mUrl, "", true);
        } catch (Exception e) {
            LogUtil2.logError("FindRouteActivity", "jumpToFindPhoneMain fail! e= " + e.getMessage());
        }
    }

    public final void jumpToOnlineNotificationSetting(Activity activity, Bundle bundle) {
        try {
            Intent intent = new Intent();
            intent.setClass(activity, EmergencySettingActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil2.logError("FindRouteActivity", "jumpToOnlineNotificationSetting fail! e= " + e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }
}
