/*
 * Gson response model for a configuration payload: an integer config version, public key details
 * held as strings, and SMS settings with a send limit and arrays of signs and numbers. Nested
 * objects and arrays stay null when their keys are absent, and maxSendCount then reads 0.
 */
package com.oplus.galvetro.model.bean;

import com.coloros.findmyphone.net.oldbean.BaseRespBean;
import com.google.gson.annotations.SerializedName;

/**
 * ConfigRespBean
 **/
public class ConfigRespBean extends BaseRespBean {

    @SerializedName("data")
    public ConfigData data;

    public static class ConfigData {
        @SerializedName("version")
        public int version;

        @SerializedName("publicKey")
        public PublicKeyInfo publicKey;

        @SerializedName("sms")
        public SmsConfig sms;
    }

    public static class PublicKeyInfo {
        /**
         * A string here, unlike the integer version in ConfigData, so the JSON for each must match
         * its own type.
         */
        @SerializedName("version")
        public String version;

        @SerializedName("modulus")
        public String modulus;

        @SerializedName("data")
        public String data;
    }

    public static class SmsConfig {
        @SerializedName("maxSendCount")
        public int maxSendCount;

        @SerializedName("signs")
        public String[] signs;

        @SerializedName("receiveNumbers")
        public String[] receiveNumbers;

        @SerializedName("sendNumbers")
        public String[] sendNumbers;
    }
}
