/*
 * Keeps one process-wide cache of the find-phone switch state read from RPMB, with the account
 * name and read result. init reads once: findPhoneState becomes 1 or 0 from account validity, or
 * stays -1 on failure so the next init reads again. Both isFindPhoneOpen methods run init and
 * compare the state to 1. open and close write the switch to KvUtil and system settings directly,
 * and resetInit forces a fresh read.
 */
package com.oplus.galvetro.findswitch

import android.content.Context
import androidx.annotation.WorkerThread
import com.coloros.findmyphone.rpmb.api.FindRpmbApi
import com.coloros.galvetro.rpmb.api.dto.RpmbData
import com.oplus.FindMyPhoneApplication
import com.oplus.common.utils.SettingsUtil
import find.log.LogUtil2
import app.prefs.KvUtil
import find.provider.FindProviders
import app.result.Result2
import trace.report.TraceReporter

enum class RpmbDataCache {
    INSTANCE;

    var rpmbData: RpmbData? = null
    var accountName: String? = null
    var readRpmbErrMsg: String? = null
        get() = synchronized(changeLock) { field }
    /**
     * -1 means unread or failed, 1 maps to the switch on, 0 to off.
     */
    var findPhoneState = -1
    private var changeLock: Any = Any()

    /**
     * Returns the state to -1 so the next init retries; always returns false.
     */
    private fun handleRpmbReadFailure(errMsg: String?): Boolean {
        LogUtil2.logError(TAG, "init getAllRpmbInfo failed: $errMsg")
        readRpmbErrMsg = errMsg
        accountName = null; findPhoneState = -1
        LogUtil2.logError(TAG, "init() read rpmb failed，" +
                    " findPhoneState：$findPhoneState，readRpmbErrMsg：" +
                    "$readRpmbErrMsg")
        TraceReporter.reportOnce(readRpmbErrMsg)
        return false
    }

    /**
     * An errMsg other than "success" goes down the failure path; settings are written only when
     * setSettings is true.
     */
    private fun handleRpmbReadSuccess(data: RpmbData?, setSettings: Boolean): Boolean {
        rpmbData = data
        readRpmbErrMsg = rpmbData!!.errMsg
        if (!readRpmbErrMsg.equals("success")) {
            return handleRpmbReadFailure(readRpmbErrMsg)
        }

        accountName = rpmbData!!.accountName
        val isAccountValid = FindProviders.getAccountProvider(FindMyPhoneApplication.getApp()).isAccountValid(accountName)
        findPhoneState = if (isAccountValid) 1 else 0

        if (setSettings) {
            updateSystemSettings()
        }
        TraceReporter.reportOnce("success")
        return true
    }

    private fun isAlreadyInitialized(): Boolean {
        return findPhoneState != -1 && readRpmbErrMsg.equals("success")
    }

    private fun updateSystemSettings() {
        SettingsUtil.setGalveTroSwitch(FindMyPhoneApplication.getApp(), findPhoneState == 1)
        KvUtil.putInt("pref.find.switch", findPhoneState)
    }

    /**
     * readRpmbErrMsg is kept, so after an earlier successful read init skips the read and the
     * state stays 0.
     */
    fun close() {
        LogUtil2.logDebug(TAG, "close()")
        synchronized(changeLock) {
            rpmbData = null; accountName = null; findPhoneState = 0
            KvUtil.putInt("pref.find.switch", findPhoneState)
            SettingsUtil.setGalveTroSwitch(FindMyPhoneApplication.getApp(), false)
        }
    }

    /**
     * True when already initialized or the read succeeds; the check and read share changeLock, so
     * concurrent callers read once.
     */
    fun init(context: Context, setSettings: Boolean): Boolean {
        LogUtil2.logDebug(TAG, "init() setSettings={$setSettings}")
        synchronized(changeLock) {
            if (!isAlreadyInitialized()) {
                val result = FindRpmbApi.getAllRpmbInfo(context, false)
                return if (Result2.isFailure(result)) {
                    handleRpmbReadFailure(result.message)
                } else {
                    handleRpmbReadSuccess(result.data, setSettings)
                }
            } else {
                LogUtil2.logDebug(TAG, "init() has init")
            }
        }
        return true
    }

    /**
     * Up to tryTimes + 1 calls to init, sleeping 250 ms after each failure; tryTimes 2 gives at
     * most three reads.
     */
    @WorkerThread
    @Synchronized
    fun isFindPhoneOpen(context: Context, tryTimes: Int): Boolean {
        var _tryTimes = tryTimes
        while (true) {
            if (_tryTimes<0) {
                break
            }
            _tryTimes--
            val ret: Boolean = init(context, true)
            LogUtil2.logDebug(TAG, "isFindPhoneOpen() ret:$ret tryTimes:$_tryTimes")
            if (ret) {
                break
            }
            try {
                Thread.sleep(250L)
            } catch (e: InterruptedException) {
                LogUtil2.logDebug(TAG, "isFindPhoneOpen() InterruptedException")
            }
        }
        return findPhoneState == 1
    }

    /**
     * The state is set to 1 and stored before the read, so it stays on even if the read fails.
     */
    fun open() {
        LogUtil2.logDebug(TAG, "open()")
        synchronized(changeLock) {
            findPhoneState = 1
            KvUtil.putInt("pref.find.switch", findPhoneState)
            SettingsUtil.setGalveTroSwitch(FindMyPhoneApplication.getApp(), true)
            val result = FindRpmbApi.getAllRpmbInfo(FindMyPhoneApplication.getApp(), true)
            if (Result2.isFailure(result)) {
                LogUtil2.logError(TAG, "open getAllRpmbInfo failed: ${result.message}")
            }
            rpmbData = result.data
            if (rpmbData != null) {
                val provider = FindProviders.getAccountProvider(FindMyPhoneApplication.getApp())
                if (provider.isAccountValid(rpmbData!!.accountName)) {
                    accountName = rpmbData!!.accountName
                } else {
                    LogUtil2.logWarn(TAG, "open() not well formed")
                }
            } else {
                LogUtil2.logError(TAG, "open() get rpmb fail")
            }
            LogUtil2.logDebug(TAG, "init() $findPhoneState")
        }
    }

    /**
     * -1 defeats the initialized check, and init runs with setSettings false so settings are not
     * rewritten.
     */
    fun resetInit(context: Context) {
        LogUtil2.logDebug(TAG, "resetInit()")
        synchronized(changeLock) {
            findPhoneState = -1
        }
        init(context, false)
    }

    @Synchronized
    fun isFindPhoneOpen(context: Context): Boolean {
        init(context, true)
        return findPhoneState == 1
    }

    companion object {
        private const val TAG = "RpmbDataCache"
    }
}
