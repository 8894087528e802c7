/*
 * Result of a verification step held as five strings, built from JSON text or passed between
 * components as a Parcelable. fromJson gives null for empty input or JSON that cannot be parsed,
 * and an empty string for any key that is missing or JSON null.
 */
package com.oplus.common.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import find.log.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyResultData implements Parcelable {

    public String code;
    public String msg;
    public String businessId;
    public String ticket;
    public String requestCode;

    public VerifyResultData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor: requestCode, code,
        // businessId, ticket, msg.
        dest.writeString(this.requestCode);
        dest.writeString(this.code);
        dest.writeString(this.businessId);
        dest.writeString(this.ticket);
        dest.writeString(this.msg);
    }

    protected VerifyResultData(Parcel in) {
        this.requestCode = in.readString();
        this.code = in.readString();
        this.businessId = in.readString();
        this.ticket = in.readString();
        this.msg = in.readString();
    }

    public static final Creator<VerifyResultData> CREATOR =
            new Creator<VerifyResultData>() {
                @Override
                public VerifyResultData createFromParcel(Parcel source) {
                    return new VerifyResultData(source);
                }

                @Override
                public VerifyResultData[] newArray(int size) {
                    return new VerifyResultData[size];
                }
            };

    public static VerifyResultData fromJson(String json) {

        // Null or empty input returns null without logging.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        VerifyResultData result = new VerifyResultData();
        try {
            JSONObject jsonObject = new JSONObject(json);
            result.requestCode = getJsonString(jsonObject, "requestCode");
            result.msg = getJsonString(jsonObject, "msg");
            result.ticket = getJsonString(jsonObject, "ticket");
            result.businessId = getJsonString(jsonObject, "businessId");
            result.code = getJsonString(jsonObject, "code");
        } catch (Exception e) {
            LogUtil2.logError("VerifyResultData", "fromGson e = " + e);
            return null;
        }
        return result;
    }


    private static String getJsonString(JSONObject jsonObject, String name)
            throws JSONException {
        // isNull is true both for an absent key and for JSON null, so either gives ""; other
        // values become text, e.g. {"code":200} gives "200".
        String value = "";
        if (!jsonObject.isNull(name) && jsonObject.get(name) != JSONObject.NULL) {
            value = jsonObject.getString(name);
        }

        return value;
    }

    @Override
    public String toString() {
        // Only code, msg, businessId and requestCode appear in the text; ticket is not printed.
        return "VerifyResultData{"
                + "code='"
                + code
                + '\''
                + ", msg='"
                + msg
                + '\''
                + ", businessId='"
                + businessId
                + '\''
                + ", requestCode='"
                + requestCode
                + '\''
                + '}';
    }
}
