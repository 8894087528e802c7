/*
 * Stand-in for the account SDK's UCCommonResponse: the account server's reply envelope
 * {"success": bool, "data": {...}, "error": {"code": .., "message": ..}}; the subclass parses data.
 */
package com.heytap.usercenter.accountsdk.http;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public abstract class UCCommonResponse<T> {

    public boolean success;
    public T data;
    public ErrorResp error;

    public static class ErrorResp {
        public String code;
        public String message;
    }

    public boolean isSuccess() {
        return success;
    }

    public abstract T parserData(JSONObject jsonObject);

    public UCCommonResponse<T> parseNetworkResponse(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            success = json.optBoolean("success");
            JSONObject dataJson = json.optJSONObject("data");
            data = dataJson == null ? null : parserData(dataJson);
            JSONObject errorJson = json.optJSONObject("error");
            if (errorJson != null) {
                error = new ErrorResp();
                error.code = errorJson.optString("code");
                error.message = errorJson.optString("message");
            }
            return this;
        } catch (Exception e) {
            return null;
        }
    }
}
