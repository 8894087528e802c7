/*
 * Carries the Find cloud-control configuration. Gson maps each @SerializedName key onto a field,
 * the nested pelleTiaConfig and uploadLocStrategyBatch objects bind to the two inner classes, and
 * getters read the values back. Several setters replace a value of zero or below with a fallback,
 * either a literal or a FindConfigDefaults constant; the rest store what they receive. Gson fills
 * fields directly rather than through setters, so those fallbacks apply only when a setter is
 * actually called. Serializable lets the whole object, nested ones included, pass through Java
 * serialization.
 */
package com.oplus.find.cloudconfig;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ble.FindConfigDefaults;

/**
 * 请求云控配置时，云控所下发的配置实体类。
 *
 */
public class FindCloudConfigBean implements Serializable {
    /**
     * BLE寻找开关.
     */
    @SerializedName("bleFindEnable")
    private int bleFindEnable;
    /**
     * finder模式每天最大查询次数.
     */
    @SerializedName("finderMaxTimesPerDay")
    private int finderMaxTimesPerDay;
    /**
     * 丢失模式配置.
     */
    @SerializedName("pelleTiaConfig")
    private PelleTiaConfig pelleTiaConfig;
    /**
     * 定位过期时间，秒为单位.
     */
    @SerializedName("locExpireTimeSec")
    private int locExpireTimeSec;

    /**
     * 定位间隔时间，秒为单位.
     */
    @SerializedName("locIntervalTimeSec")
    private int locIntervalTimeSec;

    /**
     * 请求服务器关闭BLE寻找.
     */
    @SerializedName("reqServerCloseBleFind")
    private int reqServerCloseBleFind;

    /**
     * 同一位置请求间隔时间，秒为单位.
     */
    @SerializedName("sameLocReqTimeSec")
    private int sameLocReqTimeSec;

    /**
     * 寻找流程检查时间，分钟为单位.
     */
    @SerializedName("findProcessCheckTimeMin")
    private int findProcessCheckTimeMin;

    /**
     * notify find 主动求助功能，每天最大次数.
     */
    @SerializedName("notifyFindMaxTimesPerDay")
    private int notifyFindMaxTimesPerDay;

    /**
     * pfd广播时间，毫秒为单位.
     */
    @SerializedName("pfdAdvertiseTimeMill")
    private int pfdAdvertiseTimeMill;

    /**
     * pfd密钥数量.
     */
    @SerializedName("pfdKeyCount")
    private int pfdKeyCount;

    /**
     * 首次定位请求时间.
     */
    @SerializedName("isFirstLocReqTimeSec")
    private int isFirstLocReqTimeSec;

    /**
     * 丢失模式定位间隔时间，毫秒为单位.
     */
    @SerializedName("pelleTiaLocIntervalTimeMill")
    private long pelleTiaLocIntervalTimeMill;


    /**
     * 丢失模式定位功能是否生效，默认false.
     */
    @SerializedName("pelleTiaLocEnable")
    private boolean pelleTiaLocEnable;

    /**
     * 上传定位策略.
     */
    @SerializedName("uploadLocStrategy")
    private String uploadLocStrategy;

    /**
     * 批量上传定位策略.
     */
    @SerializedName("uploadLocStrategyBatch")
    private UploadLocStrategyBatch uploadLocStrategyBatch;

    /**
     * When Gson finds no bleFindEnable key, the field keeps Java's int default of 0.
     */
    public int getBleFindEnable() {
        return bleFindEnable;
    }

    public int getFindProcessCheckTimeMin() {
        return findProcessCheckTimeMin;
    }

    public int getFinderMaxTimesPerDay() {
        return finderMaxTimesPerDay;
    }

    public int getIsFirstLocReqTimeSec() {
        return isFirstLocReqTimeSec;
    }

    public int getLocExpireTimeSec() {
        return locExpireTimeSec;
    }

    public int getLocIntervalTimeSec() {
        return locIntervalTimeSec;
    }

    /**
     * Returns null when the payload held no pelleTiaConfig object.
     */
    public PelleTiaConfig getPelleTiaConfig() {
        return pelleTiaConfig;
    }

    /**
     * This is a long, unlike the other int timing fields, and it reads 0 if never set.
     */
    public long getPelleTiaLocIntervalTimeMill() {
        return pelleTiaLocIntervalTimeMill;
    }

    public int getNotifyFindMaxTimesPerDay() {
        return notifyFindMaxTimesPerDay;
    }

    public int getPfdAdvertiseTimeMill() {
        return pfdAdvertiseTimeMill;
    }

    public int getPfdKeyCount() {
        return pfdKeyCount;
    }

    public int getReqServerCloseBleFind() {
        return reqServerCloseBleFind;
    }

    public int getSameLocReqTimeSec() {
        return sameLocReqTimeSec;
    }

    /**
     * Null when the uploadLocStrategy key is absent or the setter was never called.
     */
    public String getUploadLocStrategy() {
        return uploadLocStrategy;
    }

    /**
     * Null when no batch object was deserialized or set.
     */
    public UploadLocStrategyBatch getUploadLocStrategyBatch() {
        return uploadLocStrategyBatch;
    }

    /**
     * Reads false unless set, which is Java's boolean default.
     */
    public boolean isPelleTiaLocEnable() {
        return pelleTiaLocEnable;
    }

    /**
     * No fallback here, unlike most int setters in this class: 0 or a negative value is stored
     * unchanged.
     */
    public void setBleFindEnable(int bleFindEnable) {
        this.bleFindEnable = bleFindEnable;
    }

    public void setFindProcessCheckTimeMin(int findProcessCheckTimeMin) {
        // A value of 0 or less, e.g. -5, is replaced by FindConfigDefaults.advRetryCount; any
        // positive value is kept.
        this.findProcessCheckTimeMin = findProcessCheckTimeMin <= 0 ? FindConfigDefaults.advRetryCount
                : findProcessCheckTimeMin;
    }

    public void setFinderMaxTimesPerDay(int finderMaxTimesPerDay) {
        // Non-positive input falls back to FindConfigDefaults.pollIntervalMs; positive input, e.g.
        // 3, is stored unchanged.
        this.finderMaxTimesPerDay = finderMaxTimesPerDay <= 0 ? FindConfigDefaults.pollIntervalMs
                : finderMaxTimesPerDay;
    }

    public void setIsFirstLocReqTimeSec(int isFirstLocReqTimeSec) {
        // The fallback is 60 * 60 * 1000 = 3,600,000, computed in int without overflow. Both 0 and
        // any negative value select it.
        this.isFirstLocReqTimeSec = isFirstLocReqTimeSec <= 0 ? 60 * 60 * 1000
                : isFirstLocReqTimeSec;
    }

    public void setLocExpireTimeSec(int locExpireTimeSec) {
        // 0 or negative becomes 60; for example -1 gives 60 and 30 stays 30.
        this.locExpireTimeSec = locExpireTimeSec <= 0 ? 60 : locExpireTimeSec;
    }

    public void setLocIntervalTimeSec(int locIntervalTimeSec) {
        // The fallback is 4 for any value of 0 or below.
        this.locIntervalTimeSec = locIntervalTimeSec <= 0 ? 4 : locIntervalTimeSec;
    }

    public void setPelleTiaConfig(PelleTiaConfig pelleTiaConfig) {
        // The reference is stored as given; passing null makes getPelleTiaConfig return null
        // again.
        this.pelleTiaConfig = pelleTiaConfig;
    }

    public void setPelleTiaLocEnable(boolean pelleTiaLocEnable) {
        this.pelleTiaLocEnable = pelleTiaLocEnable;
    }

    public void setPelleTiaLocIntervalTimeMill(long pelleTiaLocIntervalTimeMill) {
        // No fallback: 0 or a negative interval is stored as given.
        this.pelleTiaLocIntervalTimeMill = pelleTiaLocIntervalTimeMill;
    }

    public void setNotifyFindMaxTimesPerDay(int notifyFindMaxTimesPerDay) {
        // Falls back to FindConfigDefaults.advRetryIntervalMs when given 0 or less.
        this.notifyFindMaxTimesPerDay = notifyFindMaxTimesPerDay <= 0 ? FindConfigDefaults.advRetryIntervalMs
                : notifyFindMaxTimesPerDay;
    }

    public void setPfdAdvertiseTimeMill(int pfdAdvertiseTimeMill) {
        // 0 or less becomes 250, e.g. 0 gives 250, and positive values pass through.
        this.pfdAdvertiseTimeMill = pfdAdvertiseTimeMill <= 0 ? 250 : pfdAdvertiseTimeMill;
    }

    public void setPfdKeyCount(int pfdKeyCount) {
        // The fallback is 7 for non-positive input.
        this.pfdKeyCount = pfdKeyCount <= 0 ? 7 : pfdKeyCount;
    }

    public void setReqServerCloseBleFind(int reqServerCloseBleFind) {
        // Stored without any fallback.
        this.reqServerCloseBleFind = reqServerCloseBleFind;
    }

    public void setSameLocReqTimeSec(int sameLocReqTimeSec) {
        // 0 or less becomes 60.
        this.sameLocReqTimeSec = sameLocReqTimeSec <= 0 ? 60 : sameLocReqTimeSec;
    }

    public void setUploadLocStrategy(String uploadLocStrategy) {
        this.uploadLocStrategy = uploadLocStrategy;
    }

    public void setUploadLocStrategyBatch(
            UploadLocStrategyBatch uploadLocStrategyBatch) {
        // The reference is stored as given; null is accepted.
        this.uploadLocStrategyBatch = uploadLocStrategyBatch;
    }

    /**
     * Nested objects print through their own toString, so a null pelleTiaConfig or batch prints as
     * "null". uploadLocStrategy is wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "FindCloudConfigBean{" + "bleFindEnable=" + bleFindEnable + ", finderMaxTimesPerDay="
                + finderMaxTimesPerDay + ", pelleTiaConfig=" + pelleTiaConfig + ", locExpireTimeSec="
                + locExpireTimeSec + ", locIntervalTimeSec=" + locIntervalTimeSec + ", reqServerCloseBleFind="
                + reqServerCloseBleFind + ", sameLocReqTimeSec=" + sameLocReqTimeSec + ", uploadLocStrategy='"
                + uploadLocStrategy + '\'' + ", uploadLocStrategyBatch=" + uploadLocStrategyBatch
                + ", findProcessCheckTimeMin=" + findProcessCheckTimeMin + ", notifyFindMaxTimesPerDay="
                + notifyFindMaxTimesPerDay + ", pfdAdvertiseTimeMill=" + pfdAdvertiseTimeMill + ", pfdKeyCount="
                + pfdKeyCount + ", isFirstLocReqTimeSec=" + isFirstLocReqTimeSec + ", pelleTiaLocIntervalTimeMill="
                + pelleTiaLocIntervalTimeMill + ", pelleTiaLocEnable=" + pelleTiaLocEnable + '}';
    }

    /**
     * 丢失模式下配置信息实体类。
     */
    public class PelleTiaConfig implements Serializable {
        /**
         * 网络断开时间，秒为单位.
         */
        @SerializedName("networkDisconnectTimeSec")
        private int networkDisconnectTimeSec;

        /**
         * BLE广播模式.
         */
        @SerializedName("bleBroadcastMode")
        private int bleBroadcastMode;

        /**
         * SIM卡缺失时间，分钟为单位.
         */
        @SerializedName("simAbsentTimeMin")
        private int simAbsentTimeMin;

        /**
         * SIM卡缺失退出时间，分钟为单位.
         */
        @SerializedName("simAbsentExitTimeMin")
        private int simAbsentExitTimeMin;

        /**
         * 判定为detached状态的时间，分钟为单位.
         */
        @SerializedName("detachedTimeMin")
        private int detachedTimeMin;

        /**
         * PelleTiaConfig is a non-static inner class, so each instance is tied to an enclosing
         * FindCloudConfigBean. Java serialization of it also writes that enclosing bean through
         * the hidden outer reference. Its setters store values with no fallback.
         */
        public int getBleBroadcastMode() {
            return bleBroadcastMode;
        }

        public int getDetachedTimeMin() {
            return detachedTimeMin;
        }

        public int getNetworkDisconnectTimeSec() {
            return networkDisconnectTimeSec;
        }

        public int getSimAbsentExitTimeMin() {
            return simAbsentExitTimeMin;
        }

        public int getSimAbsentTimeMin() {
            return simAbsentTimeMin;
        }

        /**
         * No range check: any int, including 0, is stored.
         */
        public void setBleBroadcastMode(int bleBroadcastMode) {
            this.bleBroadcastMode = bleBroadcastMode;
        }

        public void setDetachedTimeMin(int detachedTimeMin) {
            this.detachedTimeMin = detachedTimeMin;
        }

        public void setNetworkDisconnectTimeSec(int networkDisconnectTimeSec) {
            this.networkDisconnectTimeSec = networkDisconnectTimeSec;
        }

        public void setSimAbsentExitTimeMin(int simAbsentExitTimeMin) {
            this.simAbsentExitTimeMin = simAbsentExitTimeMin;
        }

        public void setSimAbsentTimeMin(int simAbsentTimeMin) {
            this.simAbsentTimeMin = simAbsentTimeMin;
        }

        @Override
        public String toString() {
            return "PelleTiaConfig{networkDisconnectTimeSec=" + networkDisconnectTimeSec + ", bleBroadcastMode="
                    + bleBroadcastMode + ", simAbsentTimeMin=" + simAbsentTimeMin + ", simAbsentExitTimeMin="
                    + simAbsentExitTimeMin + ", detachedTimeMin=" + detachedTimeMin + '}';
        }
    }

    /**
     * 批量上传定位配置。
     */
    public class UploadLocStrategyBatch implements Serializable {
        /**
         * 最大数量.
         */
        @SerializedName("maxCount")
        private int maxCount;

        /**
         * 间隔时间（单位为：分钟）.
         */
        @SerializedName("intervalTimeMin")
        private int intervalTimeMin;

        /**
         * 清除数据的间隔时间（单位为：分钟）.
         */
        @SerializedName("clearDataIntervalTimeMin")
        private int clearDataIntervalTimeMin;

        /**
         * UploadLocStrategyBatch is a non-static inner class like PelleTiaConfig. Its three int
         * fields default to 0, and its setters do no checking, unlike the outer bean's setters.
         */
        public int getClearDataIntervalTimeMin() {
            return clearDataIntervalTimeMin;
        }

        public int getIntervalTimeMin() {
            return intervalTimeMin;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public void setClearDataIntervalTimeMin(int clearDataIntervalTimeMin) {
            this.clearDataIntervalTimeMin = clearDataIntervalTimeMin;
        }

        public void setIntervalTimeMin(int intervalTimeMin) {
            this.intervalTimeMin = intervalTimeMin;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        @Override
        public String toString() {
            return "UploadLocStrategyBatch{maxCount=" + maxCount + ", intervalTimeMin="
                    + intervalTimeMin + ", clearDataIntervalTimeMin=" + clearDataIntervalTimeMin + '}';
        }
    }
}
