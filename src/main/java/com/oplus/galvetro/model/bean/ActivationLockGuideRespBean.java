/*
 * Gson-mapped response with two guide texts, a message and a display flag; @Keep stops code
 * shrinking from renaming or removing fields that Gson fills by reflection.
 */
package com.oplus.galvetro.model.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ActivationLockGuideRespBean {

    @SerializedName("appleAccountGuideContent")
    public String appleAccountGuideContent;

    /**
     * Primitive, so a missing key leaves it false.
     */
    @SerializedName("displayMessage")
    public boolean displayMessage;

    @SerializedName("findAccountGuideContent")
    public String findAccountGuideContent;

    @SerializedName("message")
    public String message;
}
