/*
 * Reports whether the device is currently in day mode, meaning night mode is explicitly off.
 */
package com.platform.usercenter.sdk.verifysystembasic.utils

import android.content.Context
import android.content.res.Configuration

object DayNightThemeUtils {
    /**
     * TRUE 代表日览模式 { @link Configuration.UI_MODE_NIGHT_NO }
     * FALSE 代表其他模式或 context 为空
     * 根据手机当前设置判断夜览模式还是日览
     */
    fun getDarkLightStatus(context: Context?): Boolean {
        // A null context gives false. The mask keeps only the night bits, so
        // UI_MODE_NIGHT_UNDEFINED also yields false and only UI_MODE_NIGHT_NO returns true.
        return if (context == null) {
            false
        } else (context.resources.configuration.uiMode
            and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO
    }
}
