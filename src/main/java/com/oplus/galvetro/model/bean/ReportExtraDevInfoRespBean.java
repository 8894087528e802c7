package com.oplus.galvetro.model.bean;

import com.coloros.findmyphone.net.oldbean.BaseRespBean;
import com.google.gson.annotations.SerializedName;

/**
 * Extends BaseRespBean, unlike the BaseRespOldBean responses; data defaults to 0.
 */
public class ReportExtraDevInfoRespBean extends BaseRespBean {

    @SerializedName("data")
    public int data;
}
