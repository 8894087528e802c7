/*
 * Location report keyed by device id and token, carrying a coordinate string and its type,
 * accuracy, satellite count, trust level, timestamp and type codes.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;

public class ReportLocationReqBody {

    @SerializedName("accuracy")
    public float accuracy;

    @SerializedName("accuracyStatus")
    public int accuracyStatus;

    @SerializedName("coordinate")
    public String coordinate;

    @SerializedName("coordinateType")
    public int coordinateType;

    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("locSuccessTime")
    public long locSuccessTime;

    @SerializedName("locType")
    public int locType;

    @SerializedName("reportType")
    public int reportType;

    @SerializedName("satellites")
    public int satellites;

    /**
     * This token is the field that ReportLocWithoutTokenReqBody swaps for ssoid; the other field
     * names match.
     */
    @SerializedName("token")
    public String token;

    @SerializedName("trustLevel")
    public int trustLevel;
}
