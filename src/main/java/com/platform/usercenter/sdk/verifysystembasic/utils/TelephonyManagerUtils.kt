/*
 * Returns true only when touch exploration (TalkBack) is on; a null context or a missing
 * AccessibilityManager gives false.
 */
package com.platform.usercenter.sdk.verifysystembasic.utils

import android.content.Context
import android.view.accessibility.AccessibilityManager

/** Accessibility state the verify pages adapt to. */
object TelephonyManagerUtils {
    @JvmStatic
    fun getTalkBackState(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        return manager?.isTouchExplorationEnabled == true
    }
}
