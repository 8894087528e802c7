/*
 * Holds one raw record of the cloud config, with every value as text. FieldIndex positions map
 * each field to its slot in the delivered record. FindConfigFetcher reads these strings through
 * the getters, except reqServerCloseBleFind, which it reads directly. It parses them into a
 * FindCloudConfigBean and saves that bean. Each field defaults to an empty string, so a slot that
 * is never filled reaches the parser as "".
 */
package com.oplus.find.cloudconfig;

import com.heytap.nearx.cloudconfig.anotation.FieldIndex;

//云端实体类，字段顺序不能改变，使用FieldIndex注解映射
public class FindCloudConfigEntity {

    /**
     * Parsed with TypeUtils.parseIntOr using -1 as the fallback. Most numeric fields below are
     * handled the same way.
     */
    @FieldIndex(index = 1)
    public String bleFindEnable = "";
    @FieldIndex(index = 2)
    public String finderMaxTimesPerDay = "";
    /**
     * Holds JSON text, which parseAndSaveConfig turns into FindCloudConfigBean.PelleTiaConfig.
     */
    @FieldIndex(index = 3)
    public String pelleTiaConfig = "";
    @FieldIndex(index = 4)
    public String locExpireTimeSec = "";
    @FieldIndex(index = 5)
    public String locIntervalTimeSec = "";
    /**
     * Copied into the bean as raw text, with no parsing.
     */
    @FieldIndex(index = 6)
    public String uploadLocStrategy = "";
    /**
     * Holds JSON text, which the fetcher turns into FindCloudConfigBean.UploadLocStrategyBatch.
     */
    @FieldIndex(index = 7)
    public String uploadLocStrategyBatch = "";
    /**
     * Has no getter; FindConfigFetcher reads the public field directly.
     */
    @FieldIndex(index = 8)
    public String reqServerCloseBleFind = "";
    //上报相同的经纬度的时间间隔
    @FieldIndex(index = 9)
    public String sameLocReqTimeSec = "";
    @FieldIndex(index = 10)
    public String findProcessCheckTimeMin = "";
    @FieldIndex(index = 11)
    public String notifyFindMaxTimesPerDay = "";
    @FieldIndex(index = 12)
    public String pfdAdvertiseTimeMill = "";
    @FieldIndex(index = 13)
    public String pfdKeyCount = "";
    @FieldIndex(index = 14)
    public String isFirstLocReqTimeSec = "";
    /**
     * Given in minutes, but the bean stores milliseconds: "10" becomes 10 * 60 * 1000 = 600000. A
     * fallback of -1 stays -1 instead of being multiplied.
     */
    @FieldIndex(index = 15)
    public String pelleTiaLocIntervalTimeMin = "";
    /**
     * Text, not a boolean: the fetcher sets the bean's flag to true only when it parses to 1, and
     * uses 1 as the fallback.
     */
    @FieldIndex(index = 16)
    public String pelleTiaLocEnable = "";

    public String getBleFindEnable() {
        return bleFindEnable;
    }

    public String getFindProcessCheckTimeMin() {
        return findProcessCheckTimeMin;
    }

    public String getFinderMaxTimesPerDay() {
        return finderMaxTimesPerDay;
    }

    public String getIsFirstLocReqTimeSec() {
        return isFirstLocReqTimeSec;
    }

    public String getLocExpireTimeSec() {
        return locExpireTimeSec;
    }

    public String getLocIntervalTimeSec() {
        return locIntervalTimeSec;
    }

    public String getPelleTiaConfig() {
        return pelleTiaConfig;
    }

    public String getPelleTiaLocEnable() {
        return pelleTiaLocEnable;
    }

    public String getPelleTiaLocIntervalTimeMin() {
        return pelleTiaLocIntervalTimeMin;
    }

    public String getNotifyFindMaxTimesPerDay() {
        return notifyFindMaxTimesPerDay;
    }

    public String getPfdAdvertiseTimeMill() {
        return pfdAdvertiseTimeMill;
    }

    public String getPfdKeyCount() {
        return pfdKeyCount;
    }

    public String getSameLocReqTimeSec() {
        return sameLocReqTimeSec;
    }

    public String getUploadLocStrategy() {
        return uploadLocStrategy;
    }

    public String getUploadLocStrategyBatch() {
        return uploadLocStrategyBatch;
    }

    @Override
    public String toString() {
        // Lists all sixteen fields in index order; FindConfigFetcher logs this string when an
        // entity arrives.
        return "FindCloudConfigEntity{" +
                "bleFindEnable='" + bleFindEnable + '\'' +
                ", finderMaxTimesPerDay='" + finderMaxTimesPerDay + '\'' +
                ", pelleTiaConfig='" + pelleTiaConfig + '\'' +
                ", locExpireTimeSec='" + locExpireTimeSec + '\'' +
                ", locIntervalTimeSec='" + locIntervalTimeSec + '\'' +
                ", uploadLocStrategy='" + uploadLocStrategy + '\'' +
                ", uploadLocStrategyBatch='" + uploadLocStrategyBatch + '\'' +
                ", reqServerCloseBleFind='" + reqServerCloseBleFind + '\'' +
                ", sameLocReqTimeSec='" + sameLocReqTimeSec + '\'' +
                ", findProcessCheckTimeMin='" + findProcessCheckTimeMin + '\'' +
                ", notifyFindMaxTimesPerDay='" + notifyFindMaxTimesPerDay + '\'' +
                ", pfdAdvertiseTimeMill='" + pfdAdvertiseTimeMill + '\'' +
                ", pfdKeyCount='" + pfdKeyCount + '\'' +
                ", isFirstLocReqTimeSec='" + isFirstLocReqTimeSec + '\'' +
                ", pelleTiaLocIntervalTimeMin='" + pelleTiaLocIntervalTimeMin + '\'' +
                ", pelleTiaLocEnable='" + pelleTiaLocEnable + '\'' +
                '}';
    }
}
