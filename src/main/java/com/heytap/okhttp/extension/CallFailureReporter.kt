package com.heytap.okhttp.extension

import com.heytap.okhttp.extension.util.CallTags
import okhttp3.Call
import okhttp3.OkHttpClient

object CallFailureReporter {

    /** Appends the failure's class name and message to the call's record. */
    @JvmStatic
    fun recordFailure(okHttpClient: OkHttpClient, call: Call, ioe: Exception) {
        // Calls without a record are skipped, so their failure is not stored anywhere.
        val record = CallTags.callRecord(call)
        if (record != null) {
            val sb = record.detail().errorMessage()
            // A null message appends "null", giving e.g. "java.net.ConnectException:null";
            // repeated failures are appended with no separator.
            sb.append(ioe.javaClass.name).append(":").append(ioe.message)
        }
    }
}
