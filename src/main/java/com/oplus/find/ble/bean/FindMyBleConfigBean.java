/*
 * Holds the FindMy configuration sent in a request: an on/off status, two per-day caps, a
 * reporting interval in milliseconds and a list of FindMyThingBean targets. Each field is exposed
 * through a plain getter and setter with no range checks.
 */
package com.oplus.find.ble.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * FindMy配置请求使用的实体类。
 *
 */
@Keep
public class FindMyBleConfigBean {
    /** 开关状态。 */
    private int switchStatus;

    /** finder模式每天最大次数。 */
    private long finderMaxTimesPerDay;

    /** 主动求助每天最大次数。 */
    private long notifyFindMaxTimesPerDay;

    /** FindMy目标数据列表。 */
    private List<FindMyThingBean> findMyThingList;

    /** 上报定位点间隔，毫秒为单位。 */
    private long reportLocationFrequencyMs;

    /**
     * The field has no initializer, so this is null until something assigns the list.
     */
    public List<FindMyThingBean> getFindMyThingList() {
        return findMyThingList;
    }

    public long getFinderMaxTimesPerDay() {
        return finderMaxTimesPerDay;
    }

    public long getNotifyFindMaxTimesPerDay() {
        return notifyFindMaxTimesPerDay;
    }

    public long getReportLocationFrequencyMs() {
        return reportLocationFrequencyMs;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    /**
     * The caller's list reference is stored as-is, so later changes to that list show through
     * getFindMyThingList.
     */
    public void setFindMyThingList(List<FindMyThingBean> findMyThingList) {
        this.findMyThingList = findMyThingList;
    }

    public void setFinderMaxTimesPerDay(long finderMaxTimesPerDay) {
        this.finderMaxTimesPerDay = finderMaxTimesPerDay;
    }

    public void setNotifyFindMaxTimesPerDay(long notifyFindMaxTimesPerDay) {
        this.notifyFindMaxTimesPerDay = notifyFindMaxTimesPerDay;
    }

    public void setReportLocationFrequencyMs(long reportLocationFrequencyMs) {
        this.reportLocationFrequencyMs = reportLocationFrequencyMs;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    @Override
    public String toString() {
        // Concatenates every field. The list prints through List.toString, which calls each
        // FindMyThingBean.toString, and a null list prints as "null".
        return "FindMyBleConfigBean{"
                + "switchStatus=" + switchStatus
                + ", finderMaxTimesPerDay=" + finderMaxTimesPerDay
                + ", notifyFindMaxTimesPerDay=" + notifyFindMaxTimesPerDay
                + ", findMyThingList=" + findMyThingList
                + ", reportLocationFrequencyMs=" + reportLocationFrequencyMs + "}";
    }
}
