/*
 * Supplies the business header values that the network layer attaches to verify requests, by
 * implementing IBizHeaderManager. App version and package come from BaseApp.mContext, the calling
 * business package from ApkInfoUtil, the device id from AuthenticateUtil and the DUID from
 * VerifyAgent. The class keeps no state, and VerifySystemAppInject.init hands a new instance to
 * NetworkModule.Builder.
 */
package com.platform.usercenter.sdk.verifysystembasic.data.request

import android.content.Context

import com.platform.usercenter.BaseApp
import com.platform.usercenter.network.data.HeaderOpenIdBean
import com.platform.usercenter.network.header.IBizHeaderManager
import com.platform.usercenter.sdk.verifysystembasic.opensdk.VerifyAgent
import com.platform.usercenter.sdk.verifysystembasic.utils.ApkInfoUtil
import com.platform.usercenter.sdk.verifysystembasic.utils.AuthenticateUtil
import com.platform.usercenter.tools.ApkInfoHelper

class VerifySysHeader: IBizHeaderManager {
    /**
     * @return 获取ua
     */
    override fun extApp(): String? {
        val version = ApkInfoHelper.getVersionCode(BaseApp.mContext)
        val pkgName: String = BaseApp.mContext.packageName
        // Version code first, then package name, each after a slash: version 123 and package
        // "com.example.app" give "/123/com.example.app".
        return "/$version/$pkgName"
    }

    /**
     * @return 获取fromPkg
     */
    override fun fromPkg(context: Context): String? {
        return ApkInfoUtil.getBusinessPkgName(context)
    }

    /**
     * @return 获取pushId
     */
    override fun pushId(): String? {
        return null
    }

    /**
     * @return 获取instantVerson
     */
    override fun instantVerson(): String? {
        return ""
    }

    /**
     * @return 获取fromPkgVersion
     */
    override fun fromPkgVersion(context: Context, packageName: String?): Int {
        return ApkInfoHelper.getVersionCode(context, packageName)
    }

    /**
     * @return 获取userDeviceID
     */
    override fun userDeviceID(): String? {
        return AuthenticateUtil.deviceId
    }

    /**
     * @return 获取headerDUID
     */
    override fun getHeaderOpenId(context: Context): HeaderOpenIdBean {
        val oauthGUid = VerifyAgent.getDUID() ?: ""
        val duid = VerifyAgent.getDUID() ?: ""
        // Puts the DUID in the first and third arguments, or "" when VerifyAgent.getDUID() returns
        // null, and leaves the other three empty.
        return HeaderOpenIdBean(oauthGUid, "", duid, "", "")
    }
}
