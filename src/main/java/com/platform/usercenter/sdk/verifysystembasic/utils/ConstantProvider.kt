/*
 * Supplies device-form checks and the package, action, provider and extra names used by the SDK.
 * The device checks read BaseApp.mContext, so they depend on it being set first. Each name getter
 * decodes its stored literal on every call through UCCommonXor8Provider instead of caching it.
 * ApkInfoUtil uses the package names for installation lookup and the extra name for the AppInfo
 * JSON.
 */
package com.platform.usercenter.sdk.verifysystembasic.utils

import com.platform.usercenter.BaseApp
import com.platform.usercenter.basic.annotation.Keep
import com.platform.usercenter.basic.provider.UCCommonXor8Provider
import com.platform.usercenter.tools.device.UCDeviceInfoUtil
import com.platform.usercenter.tools.device.UCDeviceTypeFactory

@Keep
object ConstantProvider {
    /**
     * 自定义判断是否折叠屏 或 屏幕展开or折叠0 展开 1 折叠
     */
    @JvmStatic
    fun isScreenFold(): Boolean {
        // True only when the fold mode string is exactly "0". A null result gives false because
        // the literal is the receiver of equals.
        return "0".equals(UCDeviceInfoUtil.getFoldMode(BaseApp.mContext))
    }

    @JvmStatic
    fun isFoldPhone(): Boolean {
        // Compares the device type string exactly and case-sensitively, so a null type gives
        // false.
        return "foldPhone".equals(UCDeviceTypeFactory.getDeviceType(BaseApp.mContext))
    }

    @JvmStatic
    fun isMobilePhone(): Boolean {
        return "Mobile".equals(UCDeviceTypeFactory.getDeviceType(BaseApp.mContext))
    }

    fun getVerifyActionStr(): String {
        // Decoded on each call, so callers wanting a stable value should hold the result
        // themselves.
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&xdi|ngze&}{mzkmf|mz&{inm&kgf|iafmz")
    }

    fun getACPackageName(): String{
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&gxd}{&ikkg}f|")
    }

    fun getPackageNameNewUserCenterXor8(): String{
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&gxd}{&~ax")
    }

    fun getHTPackageName(): String{
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&`mq|ix&}{mzkmf|mz")
    }

    fun getGreenPackageName(): String{
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&gxxg&}{mzkmf|mz")
    }

    fun getRedPackageName(): String{
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&`mq|ix&~ax")
    }

    fun getOPPackageName(): String{
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&gfmxd}{&ikkg}f|")
    }

    @JvmStatic
    fun getProviderNameAppCodXor8(): String{
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("ixxKglm")
    }

    @JvmStatic
    fun getProviderSecreXor8(): String{
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("{mkzmCmq")
    }

    fun getExtraNameAppInfoXor8(): String?{
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("mp|ziWik|agfWixxafngWcmq")
    }
}
