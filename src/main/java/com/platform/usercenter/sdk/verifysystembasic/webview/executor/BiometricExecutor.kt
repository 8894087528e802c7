/*
 * Serves a web page's biometric requests, branching on the "type" field of the incoming JSON. It
 * can report device and lock status, show or hide the activity window, or run a strong-biometric
 * or device-credential prompt through BiometricFragmentActivityObserver and react to the LiveData
 * it returns. On success, entryAndSendSucData AES-encrypts AuthenticateUtil.randomCode and returns
 * the ciphertext with a Base64 IV. Failures become JSON from createFailAuthData, and some first
 * show a dialog that finishes the activity. Every reply, success or failure, goes back through
 * invokeSuccess.
 */
package com.platform.usercenter.sdk.verifysystembasic.webview.executor

import android.app.Activity
import android.content.DialogInterface
import android.os.Build
import android.util.Base64
import android.view.View

import androidx.biometric.BiometricManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog
import com.heytap.webview.extension.jsapi.c_2
import com.heytap.webview.extension.jsapi.h
import com.heytap.webview.extension.jsapi.j
import com.platform.usercenter.BaseApp
import com.platform.usercenter.ac.biometric.data.BiometricVerification
import com.platform.usercenter.ac.biometric.data.BiometricVerificationFailed
import com.platform.usercenter.ac.biometric.data.BiometricVerificationSuccess
import com.platform.usercenter.ac.biometric.data.PromptInfo
import com.platform.usercenter.ac.biometric.observer.BiometricFragmentActivityObserver
import com.platform.usercenter.sdk.verifysystembasic.R
import com.platform.usercenter.sdk.verifysystembasic.biometric.AuthenticateUtil
import com.platform.usercenter.sdk.verifysystembasic.biometric.BiometricResult
import com.platform.usercenter.tools.log.UCLogUtil
import com.platform.usercenter.tools.os.UCOSVersionUtil
import com.platform.usercenter.tools.security.AESUtilTest
import com.platform.usercenter.uws.core.IUwsFragmentInterface
import com.platform.usercenter.uws.core.UwsBaseExecutor
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor

import org.json.JSONObject
import java.security.SecureRandom

@h(a = "verify_sys", b = "call_biometric_task")
@UwsSecurityExecutor(permissionType = 3, score = 60)
class BiometricExecutor : UwsBaseExecutor() {

    /**
     * The theme is set first because the prompts and dialogs below use this activity. For example,
     * OS version code 11 gets Theme_MaterialComponents, 14 gets AppBaseTheme, and 16 or above
     * keeps the current theme.
     */
    override fun executeDate(fragment: IUwsFragmentInterface, params: j?, callback: c_2?) {
        // 对话框主题设置
        if (UCOSVersionUtil.getOSVersionCode() < 12) {
            fragment.activity.setTheme(R.style.Theme_MaterialComponents)
        } else if (UCOSVersionUtil.getOSVersionCode() < 16) {
            fragment.activity.setTheme(R.style.AppBaseTheme)
        }
        try {
            val jsonObject = params?.a()
            UCLogUtil.i("BiometricExecutor done setResult")
            // A missing params object, a missing type or an unknown type all fall to else, so no
            // reply is sent.
            when (jsonObject?.optString("type")) {
                "biometric_info" -> {
                    // Replies with the device id, the two status flags held by AuthenticateUtil
                    // and a fixed validateSdkVersion string.
                    val currentJsonObject = JSONObject()
                    currentJsonObject.put("deviceId", AuthenticateUtil.getDeviceId())
                    currentJsonObject.put("biometricStatus", AuthenticateUtil.isBiometricClear)
                    currentJsonObject.put("lockScreenStatus", AuthenticateUtil.isLockScreenClear)
                    currentJsonObject.put("validateSdkVersion", "1.0.6")
                    invokeSuccess(callback, currentJsonObject)
                    UCLogUtil.i("BiometricExecutor", "biometric_info")
                }
                "startBiometricAuthenticate" -> {
                    // The page is hidden while the system prompt is up. Every failure branch
                    // except code -1005 makes it visible again, while the success path leaves
                    // visibility unchanged.
                    fragment.activity.window.decorView.visibility = View.INVISIBLE
                    // A new observer is made for each request. Its LiveData is observed with the
                    // activity as lifecycle owner, so the activity must be a LifecycleOwner;
                    // otherwise the cast throws and the outer catch only logs it.
                    val mBiometricFragmentActivityObserver = BiometricFragmentActivityObserver(fragment.activity, "account_biometric")
                    mBiometricFragmentActivityObserver.create(PromptInfo(BaseApp.mContext.getString(R.string.verify_sys_verify_id), null, null, BaseApp.mContext.getString(R.string.verify_sys_more), false),
                            null, BiometricManager.Authenticators.BIOMETRIC_STRONG)
                            .observe(fragment.activity as LifecycleOwner, object : Observer<BiometricVerification> {
                                override fun onChanged(biometricVerification: BiometricVerification?) {
                                    if (biometricVerification is BiometricVerificationSuccess) {
                                        entryAndSendSucData(mBiometricFragmentActivityObserver, biometricVerification, callback, BiometricManager.Authenticators.BIOMETRIC_STRONG)
                                    } else if (biometricVerification is BiometricVerificationFailed) {
                                        // Code 7 or ERROR_BIOMETRIC_OTHER shows the page, then an
                                        // error dialog whose button finishes the activity, and
                                        // replies BIOMETRIC_AUTH_CANCEL with the error string.
                                        if (biometricVerification.errCode == 7 || biometricVerification.errCode == ERROR_BIOMETRIC_OTHER) {
                                            fragment.activity.window.decorView.visibility = View.VISIBLE
                                            createBiometricErrorDialog(fragment.activity as Activity, biometricVerification.errString.toString())
                                            val obj = createFailAuthData("startBiometricAuthenticate", biometricVerification.errString.toString(), BiometricResult.BIOMETRIC_AUTH_CANCEL)
                                            invokeSuccess(callback, obj)
                                        } else if (biometricVerification.errCode == 13 || biometricVerification.errCode == 10) {
                                            val obj = createFailAuthData("startBiometricAuthenticate", biometricVerification.errString.toString(), BiometricResult.BIOMETRIC_AUTH_FAIL)
                                            invokeSuccess(callback, obj)
                                            fragment.activity.window.decorView.visibility = View.VISIBLE
                                        } else if (biometricVerification.errCode == -1005) {
                                            // 忽略该错误码
                                        } else {
                                            // Code -1005 sends nothing and keeps the page hidden.
                                            // Every remaining code is handled like code 7, with
                                            // the dialog and a BIOMETRIC_AUTH_CANCEL reply.
                                            fragment.activity.window.decorView.visibility = View.VISIBLE
                                            createBiometricErrorDialog(fragment.activity as Activity, biometricVerification.errString.toString())
                                            val obj = createFailAuthData("startBiometricAuthenticate", biometricVerification.errString.toString(), BiometricResult.BIOMETRIC_AUTH_CANCEL)
                                            invokeSuccess(callback, obj)
                                        }
                                    }
                                }
                            })
                }
                "startDeviceCredentialAuthenticate" -> {
                    // DEVICE_CREDENTIAL is passed both in PromptInfo and to create. This flow uses
                    // its own observer tag, "account_lock_screen".
                    fragment.activity.window.decorView.visibility = View.INVISIBLE
                    val biometricLockScreenObserver = BiometricFragmentActivityObserver(fragment.activity, "account_lock_screen")
                    biometricLockScreenObserver.create(PromptInfo(BaseApp.mContext.getString(R.string.verify_sys_verify_id), null, null, null, false, BiometricManager.Authenticators.DEVICE_CREDENTIAL),
                            null, BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                            .observe(fragment.activity as LifecycleOwner, object : Observer<BiometricVerification> {
                                override fun onChanged(biometricVerification: BiometricVerification?) {
                                    if (biometricVerification is BiometricVerificationSuccess) {
                                        entryAndSendSucData(biometricLockScreenObserver, biometricVerification, callback, BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                                    } else if (biometricVerification is BiometricVerificationFailed) {
                                        // Any failure code here shows the page and replies
                                        // BIOMETRIC_AUTH_CANCEL with no dialog. The reply type is
                                        // still "startBiometricAuthenticate", the same as in the
                                        // biometric flow.
                                        fragment.activity.window.decorView.visibility = View.VISIBLE
                                        val resultJson = createFailAuthData("startBiometricAuthenticate", biometricVerification.errString.toString(), BiometricResult.BIOMETRIC_AUTH_CANCEL)
                                        invokeSuccess(callback, resultJson)
                                    }
                                }
                            })
                }
                "show_webview" -> {
                    // Only changes window visibility and echoes the type back.
                    fragment.activity.window.decorView.visibility = View.VISIBLE
                    val currentJsonObject = JSONObject()
                    currentJsonObject.put("type", "show_webview")
                    invokeSuccess(callback, currentJsonObject)
                }
                "hide_webview" -> {
                    fragment.activity.window.decorView.visibility = View.INVISIBLE
                    val currentJsonObject = JSONObject()
                    currentJsonObject.put("type", "hide_webview")
                    invokeSuccess(callback, currentJsonObject)
                }
                else -> {}
            }
        } catch (ex: Exception) {
            // On an exception the error is only logged and the callback is not called.
            UCLogUtil.i("BiometricExecutor", "BiometricExecutor:$ex")
        }
    }

    /**
     * @param biometricVerification 生物验证成功
     */
    private fun entryAndSendSucData(biometricLockScreenObserver: BiometricFragmentActivityObserver, biometricVerification: BiometricVerificationSuccess, callback: c_2?, strong: Int) {
        // ivStr must be set by one of the branches below, because ivStr!! in the reply depends on
        // it.
        var encryptDataVersion: String? = null
        var ivStr: String? = null
        when {
            // On devices below API 30 (Build.VERSION_CODES.R), a device-credential success gets a
            // fresh 16-byte IV from SecureRandom instead of a cipher IV. With Base64.DEFAULT, 16
            // bytes encode to 24 characters ending in "==", followed by a newline.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.R && strong == BiometricManager.Authenticators.DEVICE_CREDENTIAL -> {
                val iv: ByteArray = ByteArray(16).also { SecureRandom().nextBytes(it) }
                ivStr = Base64.encodeToString(iv, Base64.DEFAULT)
                val key = AuthenticateUtil.getAesSec()
                encryptDataVersion = AESUtilTest.aesEncryptWithPassKey(AuthenticateUtil.randomCode, key, iv)
            }
            else -> {
                // Only the initializationVector of encryptData's result is used. The ciphertext
                // sent back is a separate AES encryption of randomCode with the getAesSec key
                // under that IV.
                val biometricEncryptData = biometricLockScreenObserver.encryptData(AuthenticateUtil.randomCode.toString(), strong)
                val pwData = biometricEncryptData?.initializationVector
                val key = AuthenticateUtil.getAesSec()
                encryptDataVersion = AESUtilTest.aesEncryptWithPassKey(AuthenticateUtil.randomCode, key, pwData)
                ivStr = Base64.encodeToString(pwData, Base64.DEFAULT)
            }
        }
        // In the success reply, "msg" holds the authenticationType number and "code" holds the
        // BiometricResult value.
        val obj = createSucAuthData("startBiometricAuthenticate", biometricVerification.authenticationType, BiometricResult.BIOMETRIC_AUTH_SUCCESS, encryptDataVersion, ivStr!!)
        invokeSuccess(callback, obj)
    }

    /**
     * The only button dismisses the dialog and finishes the activity, so the hosting page closes
     * after the user acknowledges the failure.
     */
    private fun createBiometricErrorDialog(activity: Activity, hint: String) {
        val positiveListener = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            activity.finish()
        }
        NearAlertDialog.Builder(activity)
                .setTitle(BaseApp.mContext.getString(R.string.verify_sys_verify_id_failed))
                .setMessage(hint)
                .setPositiveButton(BaseApp.mContext.getString(R.string.verify_sys_get), positiveListener).create()
                .show()
    }

    /**
     * Because org.json put with a null value removes the name, a null encryptDataVersion leaves
     * the "encrypted" key out of the reply.
     */
    private fun createSucAuthData(methodStartBiometricAuthenticate: String, authenticationType: Int, biometricAuthSuccess: BiometricResult, encryptDataVersion: String?, ivStr: String): JSONObject {
        val currentJsonObject = JSONObject()
        currentJsonObject.put("type", methodStartBiometricAuthenticate)
        currentJsonObject.put("code", biometricAuthSuccess)
        currentJsonObject.put("msg", authenticationType)
        currentJsonObject.put("encrypted", encryptDataVersion)
        currentJsonObject.put("iv", ivStr)
        return currentJsonObject
    }

    /**
     * The failure reply carries only type, msg (the error string) and code. It has no encrypted or
     * iv keys.
     */
    private fun createFailAuthData(methodStartBiometricAuthenticate: String, errString: String, biometricAuthCancel: BiometricResult): JSONObject {
        val currentJsonObject = JSONObject()
        currentJsonObject.put("type", methodStartBiometricAuthenticate)
        currentJsonObject.put("msg", errString)
        currentJsonObject.put("code", biometricAuthCancel)
        return currentJsonObject
    }

}
