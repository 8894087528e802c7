/*
 * Location report carrying a coordinate string and its type, accuracy, satellite count, trust
 * level, a success timestamp and report and location type codes.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;

public class ReportLocWithoutTokenReqBody {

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
     * Holds the same fields as ReportLocationReqBody, except that ssoid stands in place of token.
     */
    @SerializedName("ssoid")
    public String ssoid;

    /**
     * The int and float fields are primitives, so any left unset go out as 0 or 0.0.
     */
    @SerializedName("trustLevel")
    public int trustLevel;
}
