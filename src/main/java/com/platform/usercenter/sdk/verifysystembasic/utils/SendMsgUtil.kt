/*
 * Turns an internal verification result into a public result whose code depends on the request
 * type, serializes it to JSON and sends it to the caller through a Messenger. Both builders
 * overwrite code on the passed InnerVerifyResultData before copying it, so the caller's object
 * changes too.
 */
package com.platform.usercenter.sdk.verifysystembasic.utils

import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.text.TextUtils
import com.platform.usercenter.sdk.verifysystembasic.data.InnerVerifyResultData
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyResultData
import com.platform.usercenter.sdk.verifysystembasic.observer.WebViewObserver
import com.platform.usercenter.tools.log.UCLogUtil

object SendMsgUtil {

    private fun createCompleteResultData(
        data: InnerVerifyResultData,
        extraA: String?,
        extraB: String?
    ): VerifyResultData {
        // The raw code "200" and the success constant both become success, and an existing code is
        // kept. Otherwise the cancel flag chooses between cancel and failed. No ticket is passed
        // on.
        if (data.code == "200" || data.code == "COMPLETE_RESULT_CODE_SUCCESS") {
            data.code = "COMPLETE_RESULT_CODE_SUCCESS"
        } else if (data.code == "COMPLETE_RESULT_CODE_EXIST") {
            data.code = "COMPLETE_RESULT_CODE_EXIST"
        } else if (data.data?.cancel == true) {
            data.code = "COMPLETE_RESULT_CODE_CANCEL"
        } else {
            data.code = "COMPLETE_RESULT_CODE_FAILED"
        }
        return VerifyResultData(data.code, data.msg, null, extraA, extraB)
    }

    private fun createVerifyResultData(
        data: InnerVerifyResultData,
        extraA: String?,
        extraB: String?
    ): VerifyResultData {
        // A non-empty ticket means success even when cancel is also set.
        if (!TextUtils.isEmpty(data.data?.ticket)) {
            data.code = "VERIFY_RESULT_CODE_SUCCESS"
        } else if (data.data?.cancel == true) {
            data.code = "VERIFY_RESULT_CODE_CANCEL"
        } else {
            data.code = "VERIFY_RESULT_CODE_FAILED"
        }
        return VerifyResultData(data.code, data.msg, data.data?.ticket, extraA, extraB)
    }

    /**
     * 通过 Messenger 将校验结果发送回调用方
     */
    fun sendVerifyResultMessage(
        messenger: Messenger?,
        data: InnerVerifyResultData?,
        extraA: String? = null,
        extraB: String? = null,
        type: String? = null
    ) {
        if (messenger == null) {
            return
        }
        // Null data still sends a message, only without a bundle.
        val obtain = Message.obtain()
        if (data != null) {
            // The type match ignores case. The teenage type reuses the verify mapping, and any
            // other type leaves the result null, which toJson stores as an empty string.
            val verifyResultData = if ("VERIFY_TYPE".equals(type, true)) {
                createVerifyResultData(data, extraA, extraB)
            } else if ("COMPLETE_TYPE".equals(type, true)) {
                createCompleteResultData(data, extraA, extraB)
            } else if ("TEENAGE_TYPE".equals(type, true)) {
                createVerifyResultData(data, extraA, extraB)
            } else {
                null
            }
            val bundle = Bundle()
            bundle.putString(
                "KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT",
                JsonUtils.toJson(verifyResultData)
            )
            obtain.data = bundle
        }
        try {
            UCLogUtil.i(WebViewObserver.TAG, "send verify result msg")
            messenger.send(obtain)
        } catch (e: RemoteException) {
            UCLogUtil.e(WebViewObserver.TAG, e)
        }

    }
}
