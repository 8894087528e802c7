/*
 * Decides whether a location fix should be reported by comparing it with the last reported time
 * and position, which are stored in KvUtil per location type. shouldReportLocation picks a policy
 * with getInterceptType, then runs checkTimeFrequencyControl, checkLocationDuplicateControl or
 * both. The caller records each reported fix with updateLastLocationInfo, which writes both keys
 * the checks read. Until that has happened for a type, its checks find nothing stored and allow
 * the report. handleContinueLocationStateChanged wipes the stored state of type 12. A threshold of
 * zero or less in KvUtil turns the matching check off.
 */
package com.oplus.common.location;

import app.prefs.KvUtil;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import location.LocationResult;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;

import find.log.LogUtil2;

/**
 * 定位上报频次控制：按与上次上报的时间间隔和位置距离判断是否上报定位结果
 */
public class LocationFrequencyController {
    
    private static final String FIND_TAG = "LocationFrequencyController";
    
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    public static volatile LocationFrequencyController instance;
    /**
     * One shared Gson converts LocationInfo to and from the JSON kept under the per-type location
     * keys.
     */
    public static final Gson gson = new Gson();
    
    /**
     * 拦截类型枚举
     */
    public enum InterceptType {
        /**
         * The string values are not read by the policy logic; only the constant chosen in
         * getInterceptType decides which checks run.
         */
        TIME_AND_LOCATION("time_and_location"),  // 时间与地址双重拦截
        LOCATION_ONLY("location_only"),          // 只拦截地址
        NO_INTERCEPTION("no_interception");      // 不拦截
        
        private final String value;
        
        InterceptType(String value) {
            this.value = value;
        }
        
        public String getValue() {
            return value;
        }
    }
    
    /**
     * 单例模式
     */
    public static LocationFrequencyController getInstance() {
        // The first null test skips the lock once the instance exists; the second, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (LocationFrequencyController.class) {
                if (instance == null) {
                    instance = new LocationFrequencyController();
                }
            }
        }
        return instance;
    }
    
    public LocationFrequencyController() {
    }
    
    /**
     * 获取拦截类型
     */
    public final InterceptType getInterceptType(int locType) {
        // Types 3, 4 and 5 are throttled by time and location, type 12 by location only. Any other
        // value maps to NO_INTERCEPTION and is always reported.
        switch (locType) {
            case 3:
            case 4:
            case 5:
                return InterceptType.TIME_AND_LOCATION;
                
            case 12:
                return InterceptType.LOCATION_ONLY;
                
            default:
                return InterceptType.NO_INTERCEPTION;
        }
    }
    
    /**
     * 主要方法：判断是否应该上报位置
     * 
     * @param location 定位结果
     * @param locType 定位类型
     * @return true 表示应该上报，false 表示应该拦截
     */
    public boolean shouldReportLocation(@NonNull LocationResult location, int locType) {
        // Any exception thrown by the checks or by KvUtil is caught below, and the method then
        // falls through to allow the report.
        try {
            // 1. 获取拦截类型
            InterceptType interceptType = getInterceptType(locType);
            
            // 2. 根据拦截类型进行相应的拦截逻辑
            switch (interceptType) {
                case NO_INTERCEPTION:
                    // 不需要拦截，直接允许上报
                    LogUtil2.logDebug(FIND_TAG, "shouldReportLocation no interception for locType:" + locType);
                    return true;
                    
                // Either check passing is enough to report, so the position is only compared when
                // the interval is too short. Example: threshold 60 s and last report 20 s ago
                // fails the time check; a fix 150 m away with a 100 m threshold still passes the
                // distance check and is reported.
                case TIME_AND_LOCATION:
                    // 时间与地址双重拦截：先检查时间频次控制，再检查位置重复控制
                    
                    // 先判断时间频次控制
                    boolean timeControlPassed = checkTimeFrequencyControl(locType);
                    if (timeControlPassed) {
                        LogUtil2.logDebug(FIND_TAG, "shouldReportLocation passed time frequency control, allow report, locType:" + locType);
                        return true;
                    }
                    
                    LogUtil2.logDebug(FIND_TAG, "shouldReportLocation time frequency control not passed, locType:" + locType);
                    
                    // 再判断位置重复性
                    boolean locationControlPassed = checkLocationDuplicateControl(location, locType);
                    if (locationControlPassed) {
                        LogUtil2.logDebug(FIND_TAG, "shouldReportLocation passed location duplicate control, allow report, locType:" + locType);
                        return true;
                    }
                    
                    LogUtil2.logDebug(FIND_TAG, "shouldReportLocation blocked by both time and location controls, locType:" + locType);
                    return false;
                    
                // Type 12 has no time limit, so a fix is reported whenever it has moved far enough
                // from the last stored position.
                case LOCATION_ONLY:
                    // 只进行位置重复性拦截
                    boolean passed =  checkLocationDuplicateControl(location, locType);
                    if (passed) {
                        LogUtil2.logDebug(FIND_TAG, "shouldReportLocation passed location duplicate control, allow report, locType:" + locType);
                        return true;
                    }
                    LogUtil2.logDebug(FIND_TAG, "shouldReportLocation blocked by both time and location controls, locType:" + locType);
                    return false; 
                    
                // All three constants return above, so this branch falls through to the final
                // true.
                default:
            }
            
        } catch (Exception e) {
            LogUtil2.logError(FIND_TAG,
                    "shouldReportLocation error: " + e.getMessage());
        }
        // Reached only after an exception, so a failed evaluation reports the location rather than
        // dropping it.
        return true;
    }
    
    /**
     * 计算两个位置之间的距离
     *
     * @param location 当前位置
     * @param locType 当前位置类型
     * @return true:可以上报，false:不可以上报
     */
    public final boolean checkLocationDuplicateControl(@NonNull LocationResult location, int locType) {
        // Without a current fix there is nothing to measure, so the report is allowed.
        AMapLocation newLocation = location.getLocation();
        if (newLocation == null) {
            return true;
        }
        
        // 获取位置重复控制距离
        int duplicateDistance = KvUtil.getInt("key_location_duplicate_distance", 0);
        // The threshold is in metres, and the default of 0 leaves the check switched off until a
        // positive value is stored.
        if (duplicateDistance <= 0) {
            // 功能未开启，直接放行
            LogUtil2.logDebug(FIND_TAG, "checkLocationDuplicateControl disabled, duplicateDistance=" + duplicateDistance);
            return true;
        }
        
        // 读取上次位置信息
        String sharedPreferencesKey = "key_last_location_report_location_" + locType;
        // The JSON read here is written by updateLastLocationInfo for the same locType; for type
        // 12 it is set to an empty string by handleContinueLocationStateChanged, and an empty
        // value means there is no reference point.
        String locationInfo = KvUtil.getString(sharedPreferencesKey, "");
        if (TextUtils.isEmpty(locationInfo)) {
            return true;
        }
        // 建立过期的缓存不应信任用于去重与节流策略
        try {
            // Malformed JSON makes Gson throw, which the catch below turns into an allowed report.
            LocationInfo lastLocationInfo = gson.fromJson(locationInfo, LocationInfo.class);
            if (lastLocationInfo != null) {
                // 仅在连续定位(12)类型上应用过期判定
                if (locType == 12) {
                    long nowTimestamp = System.currentTimeMillis();
                    long ageMs = nowTimestamp - lastLocationInfo.getTimestamp();
                    // 1,200,000 ms is 20 minutes. Example: a position saved 25 minutes ago gives
                    // ageMs 1,500,000, which is over the limit, so the fix is reported without
                    // measuring distance.
                    long maxAgeMs = 1200000L;
                    if (ageMs > maxAgeMs) {
                        LogUtil2.logDebug(FIND_TAG,
                                "checkLocationDuplicateControl ignore expired cache (continue), ageMs="
                                        + ageMs + ", limitMs=" + maxAgeMs);
                        return true;
                    }
                }
                // 计算距离
                LatLng newLatLng = new LatLng(newLocation.getLatitude(), newLocation.getLongitude());
                LatLng lastLatLng = new LatLng(lastLocationInfo.getLatitude(), lastLocationInfo.getLongitude());
                
                // The straight-line distance between the two points is returned in metres and
                // compared with duplicateDistance.
                double distance = AMapUtils.calculateLineDistance(newLatLng, lastLatLng);
                
                // The comparison is strict: with a 100 m threshold, a fix exactly 100 m away is
                // blocked and one 100.5 m away is reported.
                LogUtil2.logDebug(FIND_TAG,
                            "checkLocationDuplicateControl locType:" + locType + ", distance=" + distance +"m, threshold=" +
                                duplicateDistance + "m");
                // 距离大于阈值，认为是新的位置，可以上报
                return distance > duplicateDistance;
            }
        } catch (Exception e) {
            // Errors are logged and then fall through to the permissive return below.
            LogUtil2.logError(FIND_TAG,
                "checkLocationDuplicateControl error: " + e.getMessage());
        }
        // 无法比较或出错时允许上报
        return true;
    }
    
    /**
     * 检查时间频率控制
     * 
     * @param locType 定位类型
     * @return true:可以上报，false:不可以上报
     */
    public final boolean checkTimeFrequencyControl(int locType) {
        // 获取时间频率控制间隔（秒）
        int timeFrequencyControl = KvUtil.getInt("key_location_time_frequency_control", 0);
        // This setting is in seconds while timestamps are in milliseconds, so it is multiplied by
        // 1000 below.
        if (timeFrequencyControl <= 0) {
            // 功能未开启，直接放行
            LogUtil2.logDebug(FIND_TAG, "checkTimeFrequencyControl disabled, timeFrequencyControl=" + timeFrequencyControl);
            return true;
        }
        
        // 获取上次上报时间
        String sharedPreferencesKey = "key_last_location_report_time_" + locType;
        // A stored 0 means no report has been recorded for this type, or that the entry was reset
        // by handleContinueLocationStateChanged.
        long lastReportTime = KvUtil.getLong(sharedPreferencesKey, 0L);
        
        // 检查是否有上次上报时间
        if (lastReportTime == 0) {
            return true;
        }
        
        // Example: threshold 30 gives 30,000 ms; a last report 20,000 ms ago fails the check,
        // while one exactly 30,000 ms ago passes because the test is greater-or-equal.
        long currentTime =  System.currentTimeMillis();
        long timeInterval = currentTime - lastReportTime;
        
        LogUtil2.logDebug(FIND_TAG,
                    "checkTimeFrequencyControl locType:" + locType + ", timeInterval=" + timeInterval + "ms, threshold=" +
                        timeFrequencyControl + "s");
        
        // 时间间隔（毫秒）大于等于设定值（秒），可以上报
        return timeInterval >= timeFrequencyControl * 1000L;
    }
    
    /**
     * 更新上次上报的位置信息和时间
     * 
     * @param locationResult 定位结果
     * @param locType 定位类型
     */
    public void updateLastLocationInfo(@NonNull LocationResult locationResult, int locType) {
        // With no fix nothing is written, so the previous reference time and position stay in
        // force.
        AMapLocation location = locationResult.getLocation();
        if (location == null) {
            return;
        }
        
        try {
            // 创建位置信息对象
            LocationInfo locationInfo = new LocationInfo(
                location.getLatitude(),
                location.getLongitude(),
                    System.currentTimeMillis()
            );
            
            // The stored JSON carries its own timestamp, which is what the 20-minute age test for
            // type 12 reads.
            String locationJson = gson.toJson(locationInfo);

            // 更新位置信息
             String sharedPreferencesKey = "key_last_location_report_location_" + locType;
             String sharedPreferencesKeyTime = "key_last_location_report_time_" + locType;
             // Both keys must be written together: the location key feeds the distance check and
             // the time key feeds the interval check for this locType.
             KvUtil.putString(sharedPreferencesKey, locationJson);
             KvUtil.putLong(sharedPreferencesKeyTime, System.currentTimeMillis());
             LogUtil2.logDebug(FIND_TAG,
                         "updateLastLocationInfo locType:" + locType + ", locationJson:" + locationJson);
            
        } catch (Exception e) {
            LogUtil2.logError(FIND_TAG,
                "updateLastLocationInfo error: " + e.getMessage());
        }
    }


   /**
    * Only type 12 is reset, and isRunning is only logged. The state is cleared on both start and
    * stop, so the first fix afterwards always passes the distance check.
    */
   public void handleContinueLocationStateChanged(boolean isRunning) {
        // 当定位状态发生变化时清除连续定位(12)的位置缓存与上报时间
        
        // 清除位置缓存数据
        String sharedPreferencesKey = "key_last_location_report_location_" + 12;
        String sharedPreferencesKeyTime = "key_last_location_report_time_" + 12;
        // An empty string makes checkLocationDuplicateControl treat the next fix as having no
        // previous position.
        KvUtil.putString(sharedPreferencesKey, "");
        // Zero matches the "never reported" value that checkTimeFrequencyControl tests for.
        KvUtil.putLong(sharedPreferencesKeyTime, 0L);
        LogUtil2.logDebug(FIND_TAG,
                "handleContinueLocationStateChanged reset cache, isRunning=" + isRunning + ", locType:" + 12);
    }
    /**
     * 位置信息数据类
     */
    @Keep
    public static class LocationInfo {
        /**
         * With Gson's default naming these field names become the JSON keys, so renaming a field
         * stops stored entries from being read back into it.
         */
        private double latitude;
        private double longitude;
        private long timestamp;
        
        /**
         * The no-argument constructor lets Gson create instances when parsing stored JSON.
         */
        public LocationInfo() {
        }
        
        public LocationInfo(double latitude, double longitude, long timestamp) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.timestamp = timestamp;
        }
        
        // Getters and Setters
        public double getLatitude() {
            return latitude;
        }
        
        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }
        
        public double getLongitude() {
            return longitude;
        }
        
        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
        
        public long getTimestamp() {
            return timestamp;
        }
        
        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
    
}
