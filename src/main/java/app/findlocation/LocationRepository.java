/*
 * Forwards each location-record operation to the BleLocationManager singleton without adding
 * state, so its errors are already logged and turned into defaults before they reach here. The
 * only logic added is turning a matching-record count into a boolean.
 */
package app.findlocation;

import entity.LocationRecord;

import java.util.List;

/**
 * 定位记录仓库
 */
public class LocationRepository {
     /**
     * 获取指定数量的最新定位记录
     * @param count 需要获取的数量
     * @return 最新定位记录列表
     */
    public List<LocationRecord> getNewestLocations(int count) {
        return BleLocationManager.getInstance().getNewestLocationByLimit(count);
    }
        
    public void updateLocationCompleteReports(List<LocationRecord> completeReports) {
        // 提交更新
        BleLocationManager.getInstance().updateLocationCompleteReport(completeReports);

    }
    public long insertLocationReport(LocationRecord locationReport) {
        // 插入定位上报记录
        return BleLocationManager.getInstance().insertLocationReport(locationReport);
    }

    /**
     * Any count above zero gives true; a failed query returns 0, so an error reads as no earlier
     * record for requestId.
     */
    public boolean hasSameRequestLocation(long validTimeMills, String requestId) {
        return BleLocationManager.getInstance().queryHasSameReqLocData(validTimeMills, requestId) > 0;
    }
    public int deleteUploadedLocations(long validTimeMills) {
        return  BleLocationManager.getInstance().deleteUploadedLocData(validTimeMills);
    }

    public long getUploadLocationCount() {
        return BleLocationManager.getInstance().queryUploadLocCount();
    }
}
