/*
 * Describes a phone for a join: the DeviceInfo fields plus an account token. It can only be built
 * through the nested Builder, whose string setters ignore null or empty input and keep the value
 * set before. Because the Builder starts from empty strings and an empty model id, build never
 * hands null to those fields. detail simply returns toString.
 */
package com.heytap.finding.ownercore.join;

import com.heytap.finding.base.info.DeviceInfo;
import com.heytap.finding.base.utils.ByteArrayUtil;

public class PhoneJoinInfo extends DeviceInfo implements IJoinInfo {
    private String mAccountToken;

    @Override
    public String detail() {
        return this.toString();
    }
    public String getAccountToken() {
        return mAccountToken;
    }

    /**
     * Private, so instances come only from Builder.build.
     */
    private PhoneJoinInfo(byte[] modelId, String vendorId, String productId, String sn, String fwVersion, int secureLevel, String accountToken) {
        super(modelId, vendorId, productId, sn, fwVersion, secureLevel);
        mAccountToken = accountToken;
    }

    public static class Builder {
        private byte[] modelId = new byte[0];
        private String vendorId = "";
        private String productId = "";
        private String sn = "";
        private String fwVersion = "";
        /**
         * Stays 0 when setSecureLevel is never called, and unlike the other setters it accepts any
         * value, including negative ones.
         */
        private int secureLevel;
        private String token = "";

        public Builder() {

        }

        public Builder setModelId(byte[] modelId) {
            // An id that ByteArrayUtil.isEmpty rejects leaves the earlier value in place. The
            // builder keeps the caller's array reference without copying it.
            if (!ByteArrayUtil.isEmpty(modelId)) {
                this.modelId = modelId;
            }
            return this;
        }

        public Builder setVendorId(String vendorId) {
            if (!isEmptyString(vendorId)) {
                this.vendorId = vendorId;
            }
            return this;
        }

        public Builder setProductId(String productId) {
            if (!isEmptyString(productId)) {
                this.productId = productId;
            }
            return this;
        }

        public Builder setSerialNumber(String sn) {
            if (!isEmptyString(sn)) {
                this.sn = sn;
            }
            return this;
        }

        public Builder setFwVersion(String fwVersion) {
            if (!isEmptyString(fwVersion)) {
                this.fwVersion = fwVersion;
            }
            return this;
        }

        public Builder setSecureLevel(int level) {
            this.secureLevel = level;
            return this;
        }

        /**
         * Stored in the builder as token, then passed to the constructor as the account token.
         */
        public Builder setJoinToken(String accountToken) {
            if (!isEmptyString(accountToken)) {
                this.token = accountToken;
            }

            return this;
        }

        public PhoneJoinInfo build() {
            return new PhoneJoinInfo(this.modelId, this.vendorId, this.productId, this.sn, this.fwVersion, this.secureLevel, this.token);
        }
    }

    /**
     * Null counts as empty, so the setters that use this check never store null over a default.
     */
    private static boolean isEmptyString(String s) {
        return s == null || s.isEmpty();
    }
}
