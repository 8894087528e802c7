package com.heytap.finding.finderserver;

public interface ITrackPolicy {
    /**
     * 缓存检查策略，超过这个阈值则清理缓存
     *
     * @param findTime tracker 首次被检测到的时间
     * @param currentUTC 触发检查时的系统时间
     */
    boolean exceedCacheThreshold(long findTime, long currentUTC);

    /**
     * 追踪检查策略，超过这个阈值则触发追踪提醒
     */
    boolean exceedTrackingThreshold(long findTime, long currentUTC, Tracker tracker);


    /**
     * May return null, in which case the detector creates a plain Tracker instead.
     */
    Tracker newTracker(long findTime, String key, String address, int version);
}
