/*
 * Implements VerifyBiometricAgentInterface by forwarding every call to one BiometricTaskApi, which
 * is built once at construction by reflection from a fixed class name. If reflection gives no
 * usable object, the field stays null and initBiometricStatus does nothing.
 */
package com.platform.usercenter.sdk.verifysystembasic.opensdk.impl

import androidx.lifecycle.LiveData
import com.platform.usercenter.sdk.verifysystembasic.biometric.BiometricResult
import com.platform.usercenter.sdk.verifysystembasic.biometric.BiometricTaskApi
import com.platform.usercenter.sdk.verifysystembasic.utils.RefInvokeUtil
import com.platform.usercenter.tools.log.UCLogUtil

class BiometricImpl : VerifyBiometricAgentInterface {
    /**
     * Assigned only in init and never replaced, so every call reaches the same task instance.
     */
    private var mBiometricTaskApi: BiometricTaskApi? = null

    init {
        mBiometricTaskApi = createBiometricTaskApi()
    }

    override fun initBiometricStatus() {
        UCLogUtil.i("initBiometricStatus")
        mBiometricTaskApi?.initBiometricStatus()
    }

    override fun checkBiometricSupport(): LiveData<BiometricResult> {
        return mBiometricTaskApi?.checkBiometricSupport()!!
    }

    override fun checkDeviceCredentialSupport(): LiveData<BiometricResult> {
        return mBiometricTaskApi?.checkDeviceCredentialSupport()!!
    }

    override fun checkBiometricSupportCompat(): LiveData<BiometricResult> {
        return mBiometricTaskApi?.checkBiometricSupportCompat()!!
    }

    override fun checkBiometricChange(): LiveData<BiometricResult> {
        return mBiometricTaskApi?.checkBiometricChange()!!
    }

    override fun resetBiometricStatus() {
        mBiometricTaskApi?.resetBiometricStatus()!!
    }

    /**
     * Creates the object through RefInvokeUtil and keeps it only if it implements
     * BiometricTaskApi, so any other result, including null, becomes null rather than a cast
     * failure.
     */
    private fun createBiometricTaskApi(): BiometricTaskApi? {
        val biometricTask = RefInvokeUtil.createObject("com.platform.usercenter.sdk.verifysystembiometric.BiometricTask")
        return if (biometricTask is BiometricTaskApi) {
            biometricTask
        } else null
    }
}
