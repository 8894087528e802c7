/*
 * Holds a configuration snapshot: a public key, SMS sending settings, a flag and an interval for
 * refreshing the common config, and a version number. The two nested static classes group the key
 * fields and the SMS fields, and the outer class only holds references to them. Nothing here
 * checks values or fills defaults, so unset objects stay null and unset numbers stay zero.
 */
package com.oplus.find.instruct.dto;

public class FindPhoneConfig{

    private PublicKey publicKey;
    private Sms sms;
    /**
     * Stored as an int, not a boolean; this class gives no meaning to any particular value.
     */
    private int updateCommonConfigImmediately;
    private long updateCommonConfigIntervalTime;
    private int version;

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public Sms getSms() {
        return sms;
    }

    public int getUpdateCommonConfigImmediately() {
        return updateCommonConfigImmediately;
    }

    public long getUpdateCommonConfigIntervalTime() {
        return updateCommonConfigIntervalTime;
    }

    public int getVersion() {
        return version;
    }

    public void setPublicKey(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public void setSms(Sms sms) {
        this.sms = sms;
    }

    public void setUpdateCommonConfigImmediately(int updateCommonConfigImmediately) {
        this.updateCommonConfigImmediately = updateCommonConfigImmediately;
    }

    public void setUpdateCommonConfigIntervalTime(long updateCommonConfigIntervalTime) {
        this.updateCommonConfigIntervalTime = updateCommonConfigIntervalTime;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Keeps the key data, modulus and version all as strings, so any numeric decoding of them
     * happens outside this class.
     */
    public static class PublicKey {

        /**
         * 公钥
         */
        private String data;
        /**
         * 公钥模
         */
        private String modulus;
        /**
         * 公钥版本
         */
        private String version;

        public String getData() {
            return data;
        }

        public String getModulus() {
            return modulus;
        }

        public String getVersion() {
            return version;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setModulus(String modulus) {
            this.modulus = modulus;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * Setters store the given arrays by reference and getters return the same arrays, so changing
     * an element of a returned array changes this config.
     */
    public static class Sms {

        /**
         * sms发送流程配置，短信通道的发送次数
         */
        private int maxSendCount;
        /**
         * sms发送流程配置，短信接收号码自定义配置
         */
        private String[] receiveNumbers;
        /**
         * sms发送流程配置，短信发送号码自定义配置
         */
        private String[] sendNumbers;
        /**
         * sms发送的签名配置
         */
        private String[] signs;

        /**
         * Held as a plain int with no lower bound enforced here, so zero or a negative count can
         * be stored.
         */
        public int getMaxSendCount() {
            return maxSendCount;
        }

        public String[] getReceiveNumbers() {
            return receiveNumbers;
        }

        public String[] getSendNumbers() {
            return sendNumbers;
        }

        public String[] getSigns() {
            return signs;
        }

        public void setMaxSendCount(int maxSendCount) {
            this.maxSendCount = maxSendCount;
        }

        public void setReceiveNumbers(String[] receiveNumbers) {
            this.receiveNumbers = receiveNumbers;
        }

        public void setSendNumbers(String[] sendNumbers) {
            this.sendNumbers = sendNumbers;
        }

        public void setSigns(String[] signs) {
            this.signs = signs;
        }
    }
}
