/*
 * Holds one location outcome for LocationCallback implementations: the AMap fix, success flag,
 * message, device id, timestamp, result type and retry and cache flags. setLocation stores
 * location.clone() rather than the argument, which is why copy checks for a null location first.
 */
package location;

import com.amap.api.location.AMapLocation;

public class LocationResult {

    // 百度类型的定位结果
    public static final int TYPE_BAIDU = 3;

    // 高德位置
    public AMapLocation location;
    // 定位结果是否成功
    public boolean success;
    // 定位结果详细信息
    public String message;
    // 设备id
    public String deviceId;
    // 定位结果时间戳
    public long timestamp;
    // 是否需要重试
    public boolean needsRetry;
    // 是否来自于缓存
    public boolean fromCache;
    // 定位结果的类型
    public int resultType;

    /**
     * Fields start at Java defaults: null location and message, false flags, and zero timestamp
     * and resultType.
     */
    public LocationResult() {
    }

    /**
     * Clones the location again through setLocation when one is present; a result without a
     * location is copied without one.
     */
    public LocationResult copy() {
        LocationResult locationResult = new LocationResult();
        if (location != null) {
            locationResult.setLocation(location);
        }
        // Copies every remaining field, including needsRetry and fromCache, which
        // AMapLocationHelper itself never sets.
        locationResult.setSuccess(success);
        locationResult.setMessage(message);
        locationResult.setDeviceId(deviceId);
        locationResult.setTimestamp(timestamp);
        locationResult.setResultType(resultType);
        locationResult.setFromCache(fromCache);
        locationResult.setNeedsRetry(needsRetry);
        return locationResult;
    }

    public AMapLocation getLocation() {
        return location;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public int getResultType() {
        return resultType;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isNeedsRetry() {
        return needsRetry;
    }

    /**
     * Calls clone on the argument, so passing null throws NullPointerException.
     */
    public void setLocation(AMapLocation location) {
        this.location = location.clone();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setNeedsRetry(boolean needsRetry) {
        this.needsRetry = needsRetry;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }
}
