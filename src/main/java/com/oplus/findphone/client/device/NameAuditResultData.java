/*
 * A Gson-mapped holder for the deviceNameAuditResult number, with a check for the failed code.
 */
package com.oplus.findphone.client.device;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@Keep
public class NameAuditResultData {
    private static final int RESULT_SUCCEED = 3;
    private static final int RESULT_FAILED = 4;
    @SerializedName("deviceNameAuditResult")
    public int deviceNameAuditResult;

    /**
     * Only 4 counts as failed. 3, and any other value, including the default 0 when the key is
     * absent, returns false.
     */
    public boolean isAuditFailed() {
        return RESULT_FAILED == deviceNameAuditResult;
    }

    @NonNull
    @Override
    public String toString() {
        return "NameAuditResultData{" + "deviceNameAuditResult=" + deviceNameAuditResult + '}';
    }
}
