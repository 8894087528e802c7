/*
 * Sets the status bar background colour and text colour for an activity or window, gated by
 * platform version checks. generateTintBar reads a resource flag for the text colour, then applies
 * a colour resource as the bar background. toStatusbarLight takes the text choice from the
 * day/night theme instead. Both end in setStatusBarTextColor, which edits the decor view's system
 * UI visibility bits.
 */
package com.platform.usercenter.sdk.verifysystembasic.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorRes
import com.platform.usercenter.sdk.verifysystembasic.R
import com.platform.usercenter.tools.log.UCLogUtil
import com.platform.usercenter.tools.os.Version

object TranslucentBarUtil {
    /**
     * Visibility bit toggled in place of SYSTEM_UI_FLAG_LIGHT_STATUS_BAR when hasM fails but
     * hasKitKat passes.
     */
    private const val SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 0x00001000

    private fun generateTintStatusBar(activity: Activity, window: Window) {
        // A resource value of 1 turns the light-status-bar flag on; any other value clears it.
        val hiddenDarkStatusBar = activity.resources.getInteger(R.integer.hidden_darkStatusBar)
        setStatusBarTextColor(window, hiddenDarkStatusBar == 1)
    }

    private fun setStatusBarTextColor(window: Window, lightText: Boolean) {
        if (Version.hasL_MR1()) {
            // Starts from the current flags so only the one bit changes and other visibility
            // settings are kept.
            var flag = window.decorView.systemUiVisibility
            if (Version.hasL()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
            if (Version.hasM()) {
                //状态栏字体颜色
                if (lightText) {
                    flag = flag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    flag = flag and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            } else if (Version.hasKitKat()) {
                if (lightText) {
                    flag = flag or SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT
                } else {
                    flag = flag and SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT.inv()
                }
            }
            window.decorView.systemUiVisibility = flag
        }
    }

    /**
     * 修改状态栏(顶部系统栏)的背景颜色
     *
     */
    @SuppressLint("ResourceType")
    fun generateTintBar(activity: Activity, @ColorRes colorRes: Int) {
        try {
            if (!Version.hasL_MR1()) {
                return
            }
            val window = activity.window
            //更改状态栏字体颜色
            generateTintStatusBar(activity, window)
            if (Version.hasL()) {
                val statusColor: Int
                //设置状态栏(顶部系统栏)的背景颜色,值为自定义的颜色
                if (colorRes > 0) {
                    statusColor = activity.resources.getColor(colorRes)
                    window.statusBarColor = statusColor
                } else {
                    window.statusBarColor = 0
                }
            }
        } catch (e: Exception) {
            // Lookup failures, such as an unknown colour id, are logged rather than thrown.
            UCLogUtil.e(e)
        }

    }


    /**
     * 设置 window 的状态栏字体颜色
     */
    fun toStatusbarLight(window: Window, context: Context?) {
        if (!Version.hasL_MR1()) {
            return
        }
        val isDarkLight = DayNightThemeUtils.getDarkLightStatus(context)
        setStatusBarTextColor(window, isDarkLight)
    }
}
