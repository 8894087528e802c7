package com.heytap.wearable.oms.common;

import wearable.result.ApiResult;

/* Stand-in for the wearable SDK's status (com.heytap.wearable.oms.common.Status); code 0 is success. */
public class Status implements ApiResult {
    public static final Status SUCCESS = new Status(0, "SUCCESS");

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
