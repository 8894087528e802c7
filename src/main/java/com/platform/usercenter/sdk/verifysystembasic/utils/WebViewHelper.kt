/*
 * Builds the user-agent that web pages receive, through UwsUaBuilder. Detailed mode appends
 * device, locale, app and day/night fields one by one, while short mode uses appendCommon. Each
 * call then appends brand, bridge version, client type, app version, fixed feature switches and
 * the TalkBack state. On R or later it also appends the theme's primary and tip colours as rgba
 * strings.
 */
package com.platform.usercenter.sdk.verifysystembasic.utils

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import androidx.annotation.ColorInt
import theme.AttrColorUtil
import com.platform.usercenter.basic.provider.UCCommonXor8Provider
import com.platform.usercenter.sdk.verifysystembasic.R
import com.platform.usercenter.tools.ApkInfoHelper
import com.platform.usercenter.tools.device.UCDeviceInfoUtil
import com.platform.usercenter.tools.os.UCOSVersionUtil
import com.platform.usercenter.tools.os.UCRuntimeEnvironment
import com.platform.usercenter.tools.os.Version
import com.platform.usercenter.uws.util.UwsUaBuilder
import java.math.BigDecimal
import java.util.Calendar
import java.util.Locale

object WebViewHelper {
    const val BUSINESS_ACCOUNT = "account"
    /**
     * Default brand, decoded once when the object loads, through the provider's XOR8 helper.
     */
    private val CUR_BRAND = UCCommonXor8Provider.getNormalStrByDecryptXOR8("@mq|ix")
    private const val JS_BRIDGE_METHOD_VERSIONCODE = "1"

    fun getUaBuilder(
        business: String?,
        context: Context?,
        isDetailed: Boolean = false,
        brand: String? = CUR_BRAND,
        isExp: Boolean = false
    ): UwsUaBuilder {
        // A null context throws here through !!.
        val uaBuilder = UwsUaBuilder.with(context!!, business)
        if (isDetailed) {
            uaBuilder.append("IsExp", if (isExp) "1" else "0")
            uaBuilder.append("ColorOSVersion",
                    UCOSVersionUtil.getOsVersion())
            uaBuilder.append("language", UCDeviceInfoUtil.getLanguage())
            uaBuilder.append("languageTag", UCDeviceInfoUtil.getLanguageTag())
            uaBuilder.append("locale", Locale.getDefault().toString())
            uaBuilder.append("timeZone",
                    Calendar.getInstance().timeZone.id)
            uaBuilder.append("model", UCDeviceInfoUtil.getModel())
            uaBuilder.append("appPackageName", context.packageName)
            uaBuilder.append("appVersion",
                    ApkInfoHelper.getVersionCode(context).toString())
            //增加深色模式标记
            uaBuilder.append("DayNight",
                    if (DayNightThemeUtils.getDarkLightStatus(context))
                        "0" else "1")
        } else {
            uaBuilder.appendCommon()
        }
        var cur_brand = brand
        // Short mode always uses the runtime business system and ignores the brand argument.
        // Detailed mode falls back to the default brand only when the given brand is null or
        // empty.
        if (!isDetailed) {
            cur_brand = UCRuntimeEnvironment.getXBusinessSystem()
        } else if (TextUtils.isEmpty(brand)) {
            cur_brand = CUR_BRAND
        }

        uaBuilder.appendBrand(cur_brand)
        uaBuilder.appendJsBridge(
                JS_BRIDGE_METHOD_VERSIONCODE)
        uaBuilder.appendClientType("UserCenter")
        uaBuilder.appendVersionName(ApkInfoHelper.getAppFormatVersion(context))
        // These switches are fixed at "1" whatever the arguments.
        uaBuilder.appendWebFitVersion("1")
        uaBuilder.appendSwitchHost("1")
        uaBuilder.appendEncrypt("1")
        // TalkBack on sends "1", off sends "0".
        uaBuilder.append("isTalkBackState",
                if (TelephonyManagerUtils.getTalkBackState(context)) "1" else "0")
        if (Version.hasR()) {
            // The colours come from theme attributes of the given context, so they follow the
            // current theme.
            val deepColor = getDeepColor(context)
            val lightcolor = getLightColor(context)
            uaBuilder.appendColor(deepColor, lightcolor)
        }
        return uaBuilder
    }



    private fun getDeepColor(context: Context): String {
        return valueOf(AttrColorUtil.getAttrColor(context, R.attr.colorPrimary))
    }

    private fun getLightColor(context: Context): String {
        return valueOf(AttrColorUtil.getAttrColor(context, R.attr.colorStateOrTips))
    }

    private fun valueOf(@ColorInt mColor: Int): String {
        val alpha = Color.alpha(mColor)
        // Scales alpha from 0-255 to 0-1 and rounds half-up to two places. Example: colour
        // 0x80FF0000 has alpha 128, and 128/255 is about 0.502, which gives "rgba(255,0,0,0.5)".
        val aX = alpha / 255.00
        val alphaValue = BigDecimal(aX).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
        return ("rgba(" + Color.red(mColor) + "," + Color.green(mColor) + ","
            + Color.blue(mColor) + "," + alphaValue + ")")
    }
}
