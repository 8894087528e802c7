/*
 * Routes two kinds of request, completion and plain verification, either to an external account
 * package or to the in-process VerifyAgent flow. Both methods build an Intent for the verify
 * action aimed at the package from ApkInfoUtil.getPkgName. They launch that package only when the
 * Intent resolves, the package carries the expected meta info and ApkInfoUtil.hostIsAc is false.
 * Either way, the caller's config is rebuilt through newBuilder with an operate type set, and the
 * handler, half-screen flag and extra params pass through unchanged.
 */
package com.platform.usercenter.sdk.verifysystembasic.opensdk

import android.content.Context
import android.content.Intent
import android.os.Handler
import com.platform.usercenter.basic.annotation.Keep
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessExtraParams
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig
import com.platform.usercenter.sdk.verifysystembasic.utils.ApkInfoUtil
import com.platform.usercenter.sdk.verifysystembasic.utils.ConstantProvider
import com.platform.usercenter.tools.log.UCLogUtil

@Keep
object AccountVerifyAgent {
    private const val TAG = "AccountVerifyAgent"

    @JvmStatic
    @JvmOverloads
    fun startCompleteForResult(
        activity: Context,
        param: VerifyBusinessParamConfig,
        handler: Handler,
        isHalfScreenMode: Boolean? = false,
        extraParams: VerifyBusinessExtraParams? = null
    ) {
        val packageName = ApkInfoUtil.getPkgName(activity)
        val intent = Intent(ConstantProvider.getVerifyActionStr())
        intent.setPackage(packageName)

        // All three checks must hold; if any fails, for example the package has no activity for
        // the action, the request falls back to VerifyAgent.
        if (ApkInfoUtil.isIntentAvailable(activity, intent) && ApkInfoUtil.checkHasMetaInfo(
                activity, packageName
            )
            && !ApkInfoUtil.hostIsAc(activity)
        ) {
            UCLogUtil.i(TAG, "startCompleteForResult apk")
            // COMPLETE_TYPE is set on both branches, so the external package and VerifyAgent
            // receive the same request.
            val newVerifyParam = param.newBuilder().operateType("COMPLETE_TYPE").create()
            ApkInfoUtil.startAccountApk(intent, activity, handler, newVerifyParam, isHalfScreenMode, extraParams)
        } else {
            UCLogUtil.e(TAG, "startCompleteForResult")
            val newVerifyParam = param.newBuilder().operateType("COMPLETE_TYPE").create()
            // VerifyAgent.startVerifyForResult runs its own init with param.isOpen, so no setup
            // call is needed before this fallback.
            VerifyAgent.startVerifyForResult(activity, newVerifyParam, handler, isHalfScreenMode, extraParams)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun startOperateVerify(
        activity: Context,
        param: VerifyBusinessParamConfig,
        handler: Handler,
        isHalfScreenMode: Boolean? = false,
        extraParams: VerifyBusinessExtraParams? = null
    ) {
        UCLogUtil.i(TAG, "startOperateVerify")
        val packageName = ApkInfoUtil.getPkgName(activity)

        val intent = Intent(ConstantProvider.getVerifyActionStr())
        intent.setPackage(packageName)
        if (ApkInfoUtil.isIntentAvailable(activity, intent) && ApkInfoUtil.checkHasMetaInfo(
                activity, packageName
            )
            && !ApkInfoUtil.hostIsAc(activity)
        ) {
            UCLogUtil.i(TAG, "startVerifyForResult apk")
            // Same routing as startCompleteForResult, differing only in the VERIFY_TYPE operate
            // type.
            val newVerifyParam = param.newBuilder().operateType("VERIFY_TYPE").create()
            ApkInfoUtil.startAccountApk(intent, activity, handler, newVerifyParam, isHalfScreenMode, extraParams)
        } else {
            UCLogUtil.e(TAG, "startVerifyForResult")
            val newVerifyParam = param.newBuilder().operateType("VERIFY_TYPE").create()
            VerifyAgent.startVerifyForResult(activity, newVerifyParam, handler, isHalfScreenMode, extraParams)
        }
    }
}
