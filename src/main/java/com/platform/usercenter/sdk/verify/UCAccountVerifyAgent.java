/*
 * Starts an account security check for a third-party app and routes its result back to a handler
 * the caller supplies. startOperateVerify first tries a verification screen in an installed
 * account app, choosing the target package and request format by which apps are installed. If no
 * activity resolves, it falls back to startOperateVerifyInSDK, which opens the SDK's own
 * verification page inside the calling app. The handler is wrapped in a Messenger inside the
 * request entity so the opened screen can reply, while early failures go straight to the handler
 * through sendFailedResult.
 */
package com.platform.usercenter.sdk.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.AppInfo;
import com.heytap.usercenter.accountsdk.UCDispatcherManager;
import com.heytap.usercenter.accountsdk.helper.AccountHelper;
import com.heytap.usercenter.accountsdk.helper.Constants;
import com.platform.usercenter.basic.provider.UCCommonXor8Provider;
import com.platform.usercenter.sdk.UCVerifyRequestEntity;
import com.platform.usercenter.sdk.UCVerifyResultEntity;
import com.platform.usercenter.sdk.UCVerifyURLProvider;
import com.platform.usercenter.tools.ApkInfoHelper;
import com.platform.usercenter.tools.os.UCRuntimeEnvironment;

import java.util.List;

/**
 *
 * 安全验证客户端调用，用于第三方客户端调用
 *
 */

public class UCAccountVerifyAgent{

    public static final String PACKAGE_HEYTAP_VIP = "com.heytap.vip";
    private static final String OPPO_USECENTER_INTENT_ACTION_SAFE_CONTAINER_HT = "com.usercenter.action.activity.safe.container";
    private static final String OPPO_USECENTER_INTENT_ACTION_SAFE_CONTAINER = "oppo.usecenter.intent.action.safe.container";

    private static final String OPPO_INTENT_ACTION_USERCENTER_SDK_VERIFY_WEB = "oppo.intent.action.usercenter.sdk.verify.web";

    public static void init(Context context, boolean debug) {

        UCVerifyURLProvider.sIsDebug = debug;

        UCRuntimeEnvironment.init(context);
    }


    /**
     * 安全验证需求，启动操作验证并返回结果，需要在安全模块中注册并成功跳转
     */
    public static void startOperateVerify(Context context, String userToken, String operateKey, String requestCode, String langCode, boolean isTransparent, UCAccountVerifyHandler accountDynamicVerifyHandler) {
        // A missing or empty token produces a failed result on the handler at once, and no screen
        // is opened.
        if (TextUtils.isEmpty(userToken)) {
            sendFailedResult(context, operateKey, requestCode, accountDynamicVerifyHandler, "", false);
            return;
        }

        Intent safeContainerIntent ;

        // The target is chosen in this order: the PACKAGE_HEYTAP_VIP package, then the package
        // from getPkgnameUcHtXor8, then the plain safe-container action sent to getUCPackageName;
        // the first two carry this module's request entity, and the last carries the same-named
        // entity class from the other sdk package.
        if (ApkInfoHelper.hasAPK(context, PACKAGE_HEYTAP_VIP)) {
            safeContainerIntent = new Intent(OPPO_USECENTER_INTENT_ACTION_SAFE_CONTAINER_HT);
            safeContainerIntent.setPackage(PACKAGE_HEYTAP_VIP);
            // The Messenger wraps the caller's handler so the remote screen can send its result
            // message back to it.
            UCVerifyRequestEntity requestEntity = new UCVerifyRequestEntity(new Messenger(accountDynamicVerifyHandler),
                    operateKey, requestCode, langCode, isTransparent);
            safeContainerIntent.putExtra(UCSafeVerificationConstant.KEY_REQUEST_INTENT_EXTRA_VERIFY_REQUEST, requestEntity);
        } else if (ApkInfoHelper.hasAPK(context, UCCommonXor8Provider.getPkgnameUcHtXor8())) {
            safeContainerIntent = new Intent(OPPO_USECENTER_INTENT_ACTION_SAFE_CONTAINER_HT);
            safeContainerIntent.setPackage(UCCommonXor8Provider.getPkgnameUcHtXor8());
            UCVerifyRequestEntity requestEntity = new UCVerifyRequestEntity(new Messenger(accountDynamicVerifyHandler),
                    operateKey, requestCode, langCode, isTransparent);
            safeContainerIntent.putExtra(UCSafeVerificationConstant.KEY_REQUEST_INTENT_EXTRA_VERIFY_REQUEST, requestEntity);
        } else {
            safeContainerIntent = new Intent(OPPO_USECENTER_INTENT_ACTION_SAFE_CONTAINER);
            safeContainerIntent.setPackage(UCCommonXor8Provider.getUCPackageName());
            com.oppo.usercenter.sdk.UCVerifyRequestEntity requestEntity = new com.oppo.usercenter.sdk.UCVerifyRequestEntity(new Messenger(accountDynamicVerifyHandler),
                            operateKey, requestCode, langCode, isTransparent);
            safeContainerIntent.putExtra(UCSafeVerificationConstant.KEY_REQUEST_INTENT_EXTRA_VERIFY_REQUEST, requestEntity);
        }

        // If nothing resolves the chosen intent, verification moves to the in-app page instead of
        // failing.
        if (isIntentAvailable(context, safeContainerIntent)) {
            // Caller app info is attached as JSON only on the external-app path, and only after
            // resolution succeeds.
            AppInfo appInfo = AccountHelper.getAppInfo(context, "");
            String appInfoJson = AppInfo.toJson(appInfo);
            safeContainerIntent.putExtra(Constants.EXTRA_NAME_ACTION_APPINFO, appInfoJson);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
            // otherwise startActivity throws.
            if (!(context instanceof Activity)) {
                safeContainerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(safeContainerIntent);
            } catch (Exception e) {
                // A launch error is reported with lightWeightCloud false, so the result format
                // depends on which account app is installed.
                sendFailedResult(context, operateKey, requestCode, accountDynamicVerifyHandler, e.getMessage(), false);
            }
        } else {
            startOperateVerifyInSDK(context, userToken, operateKey, requestCode, langCode, accountDynamicVerifyHandler);
        }
    }

    /**
     * sdk 安全验证需求
     */
    public static void startOperateVerifyInSDK(Context context, String userToken, String operateKey, String requestCode, String langCode, UCAccountVerifyHandler accountDynamicVerifyHandler) {
        // An empty token here is reported with lightWeightCloud true, so the result always arrives
        // as a JSON string.
        if (TextUtils.isEmpty(userToken)) {
            sendFailedResult(context, operateKey, requestCode, accountDynamicVerifyHandler, "", true);
            return;
        }

        // Registers UCVerificationNetDispatcher, whose post adds app-specific headers, with the
        // shared dispatcher manager before the page opens; this happens on every call.
        UCDispatcherManager.getInstance().register(new UCVerificationNetDispatcher(), null);

        // isTransparent is always false on this path, unlike the value the caller chooses in
        // startOperateVerify.
        UCVerifyRequestEntity requestEntity = new UCVerifyRequestEntity(new Messenger(accountDynamicVerifyHandler),
                operateKey,
                requestCode, langCode, false);

        Intent safeContainerIntent = new Intent(OPPO_INTENT_ACTION_USERCENTER_SDK_VERIFY_WEB);
        // Restricting the intent to the calling app's own package means the host app must declare
        // the verify-web activity.
        safeContainerIntent.setPackage(context.getPackageName());

        safeContainerIntent.putExtra(UCSafeVerificationConstant.INTENT_EXTRA_SAFE_USER_TOKEN, userToken);
        safeContainerIntent.putExtra(UCSafeVerificationConstant.KEY_REQUEST_INTENT_EXTRA_VERIFY_REQUEST, requestEntity);
        if (!(context instanceof Activity)) {
            safeContainerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(safeContainerIntent);
        } catch (Exception e) {
            sendFailedResult(context, operateKey, requestCode, accountDynamicVerifyHandler, e.getMessage(), true);
        }
    }

    private static boolean isIntentAvailable(Context context, Intent safeContainerIntent) {
        boolean availableIntent = false;
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that declare the default category, which is
        // what startActivity needs for an implicit intent; at least one match means the launch can
        // resolve.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(safeContainerIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfoList.size() > 0) {
            availableIntent = true;
        }
        return availableIntent;
    }

    /**
     * Builds a failed result with an empty ticket and VERIFY_RESULT_CODE_FAILED, in a format
     * UCAccountVerifyHandler can read back.
     */
    private static void sendFailedResult(Context context, String operateKey, String requestCode, UCAccountVerifyHandler accountDynamicVerifyHandler, String message, boolean lightWeightCloud) {
        Bundle bundle = new Bundle();

        // The JSON string goes under the _STR key, which the handler checks first; the Parcelable
        // entity is used only when lightWeightCloud is false and the package from
        // getPkgnameUcHtXor8 is not installed.
        if (lightWeightCloud){
            UCVerifyResultEntity resultEntity = new UCVerifyResultEntity(requestCode, operateKey, false,
                    message, "", UCSafeVerificationConstant.VERIFY_RESULT_CODE_FAILED);
            bundle.putString(UCSafeVerificationConstant.KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT_STR, resultEntity.toJson());
        } else if(ApkInfoHelper.hasAPK(context, UCCommonXor8Provider.getPkgnameUcHtXor8())) {
            UCVerifyResultEntity resultEntity = new UCVerifyResultEntity(requestCode, operateKey, false,
                    message, "", UCSafeVerificationConstant.VERIFY_RESULT_CODE_FAILED);
            bundle.putString(UCSafeVerificationConstant.KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT_STR, resultEntity.toJson());
        } else {
            bundle.putParcelable(UCSafeVerificationConstant.KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT, new com.oppo.usercenter.sdk.UCVerifyResultEntity(requestCode, operateKey, false,
                    message, "", UCSafeVerificationConstant.VERIFY_RESULT_CODE_FAILED));
        }


        // Sent directly to the handler rather than through a Messenger, so the message is queued
        // on the handler's own looper.
        Message msg = Message.obtain();
        msg.setData(bundle);
        accountDynamicVerifyHandler.sendMessage(msg);
    }

}
