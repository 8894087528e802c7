/*
 * Process-wide mutable holder for authentication state. isLockScreenClear is simply the negation
 * of isSupportLockScreen.
 */
package com.platform.usercenter.sdk.verifysystembasic.utils

object AuthenticateUtil {
    var deviceId: String? = null
    var faceSupplier: String? = null
    var isSupportLockScreen: Boolean = false
    /**
     * 解锁环境
     */
    val isLockScreenClear: Boolean
        get() = !isSupportLockScreen
}
