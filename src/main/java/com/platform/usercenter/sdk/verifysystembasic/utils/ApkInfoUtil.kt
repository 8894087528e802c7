/*
 * Launches an external verification activity and resolves which host package is installed.
 * startAccountApk packs the panel flag, optional JSON extra params, the caller's AppInfo, the
 * business params and a Messenger wrapping the caller's Handler into the intent. The started
 * activity can report back through that Messenger. If the launch throws, a failed result is sent
 * through the same Messenger, so the handler still gets a reply. reqPkgName is shared state read
 * by getBusinessPkgName.
 */
package com.platform.usercenter.sdk.verifysystembasic.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Messenger
import com.heytap.usercenter.accountsdk.utils.GsonUtil
import com.platform.usercenter.sdk.verifysystembasic.data.AppInfo
import com.platform.usercenter.sdk.verifysystembasic.data.InnerVerifyResultData
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessExtraParams
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig
import com.platform.usercenter.tools.ApkInfoHelper
import com.platform.usercenter.tools.log.UCLogUtil

object ApkInfoUtil {
    /**
     * When empty, getBusinessPkgName falls back to the calling context's own package name.
     */
    @JvmStatic
    var reqPkgName: String = ""

    fun startAccountApk(
            intent: Intent,
            activity: Context,
            handler: Handler,
            param: VerifyBusinessParamConfig,
            isPanel: Boolean? = false,
            params: VerifyBusinessExtraParams? = null) {

        intent.run {
            // This literal must match VerifySysWebExtActivity.KEY_PANEL for the panel path to be
            // chosen.
            putExtra("key_is_panel", isPanel);
            if (params != null) {
                putExtra(Constant.KEY_EXTRA_PARAMS, GsonUtil.toJson(params));
            }
            putExtra(ConstantProvider.getExtraNameAppInfoXor8(), AppInfo.toJson(getAppInfo(activity, "")));
            putExtra(Constant.KEY_VERIFY_PARAM, param);
            // The Messenger wraps the caller's Handler, so results posted through it arrive on
            // that handler's thread.
            val messenger = Messenger(handler);
            putExtra(Constant.KEY_MESSENGER, messenger);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. An
            // Activity context keeps the new screen in the caller's task.
            if (activity !is Activity) {
                activity.also {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
            try {
                activity.startActivity(intent);
            } catch (e: Exception) {
                UCLogUtil.e("ApkInfoUtil", e);
                // The failure carries the exception message and the businessId, requestCode and
                // operateType from param, so the handler can match it to its request.
                SendMsgUtil.sendVerifyResultMessage(messenger,
                        InnerVerifyResultData(
                                Constant.VERIFY_RESULT_CODE_FAILED,
                                e.message), param.businessId,
                        param.requestCode,
                        param.operateType);
            }
        }
    }

    /**
     * Checks candidate packages in a fixed priority order and returns the first one installed, or
     * an empty string when none is. Each step queries the package manager.
     */
    fun getPkgName(activity: Context): String {
        return if (ApkInfoHelper.hasAPK(activity.applicationContext,
                        ConstantProvider.getACPackageName()))
            ConstantProvider.getACPackageName()
        else if (ApkInfoHelper.hasAPK(activity.applicationContext,
                        ConstantProvider.getPackageNameNewUserCenterXor8()))
            ConstantProvider.getPackageNameNewUserCenterXor8()
        else if (ApkInfoHelper.hasAPK(activity.applicationContext,
                        ConstantProvider.getHTPackageName()))
            ConstantProvider.getHTPackageName()
        else if (ApkInfoHelper.hasAPK(activity.applicationContext,
                        ConstantProvider.getGreenPackageName()))
            ConstantProvider.getGreenPackageName()
        else if (ApkInfoHelper.hasAPK(activity.applicationContext,
                        ConstantProvider.getRedPackageName()))
            ConstantProvider.getRedPackageName()
        else if (ApkInfoHelper.hasAPK(activity.applicationContext,
                        ConstantProvider.getOPPackageName()))
            ConstantProvider.getOPPackageName()
        else ""

    }

    fun getProductStr(context: Context): String {
        // "UC_VIP" when the running package equals the UC account package, otherwise
        // "ACCOUNT_VERIFY".
        return if (hostIsAc(context)) "UC_VIP" else "ACCOUNT_VERIFY"
    }

    fun hostIsAc(context: Context): Boolean {
        return ApkInfoHelper.getPackageName(context) == ApkInfoHelper.getUcAcPackage(context);
    }

    /**
     * sceneStr is not read, and the info always describes the context's own package and its
     * version code.
     */
    fun getAppInfo(context: Context, sceneStr: String?): AppInfo {
        return AppInfo().apply {
            packageName = context.getPackageName()
            appVersion = ApkInfoHelper.getVersionCode(
                    context, context.getPackageName())
        }
    }

    /**
     * 获取业务包名
     */
    fun getBusinessPkgName(context: Context): String {
        return if (reqPkgName.isEmpty()) context.getPackageName() else reqPkgName;
    }

    fun checkHasMetaInfo(context: Context, pkgName: String): Boolean {
        // getApplicationInfo throws NameNotFoundException for a package that is not installed. A
        // missing metaData bundle or a missing key yields false.
        val verifySdkEnable = context.packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA).metaData?.getBoolean("verify_sdk_enable", false) ?: false
        UCLogUtil.i("verifySdkEnable=$verifySdkEnable")
        return verifySdkEnable;
    }

    fun isIntentAvailable(context: Context, intent: Intent): Boolean {
        val packageManager = context.getApplicationContext().packageManager
        // MATCH_DEFAULT_ONLY limits matches to activities that declare CATEGORY_DEFAULT.
        val list = packageManager?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        // The `!!` throws if the query returns null.
        return list?.size!! > 0;
    }
}
