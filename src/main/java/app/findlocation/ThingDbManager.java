/*
 * Shared singleton over the thing DAO of the SybeRixDatabase instance, fetched afresh by
 * getDatabase for each call. Most methods log their argument at debug level, return early on a
 * null or empty address or id, run one DAO call and convert its outcome: an affected-row count
 * above zero becomes true, and a result list becomes its first element. Any exception from the
 * database is logged and turned into false or null, so callers must treat those values as both
 * "not found" and "failed".
 */
package app.findlocation;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.oplus.FindMyPhoneApplication;
import com.oplus.find.repository.local.db.SybeRixDatabase;

import entity.ThingInfo2;
import find.log.LogUtil2;

import java.util.List;

public class ThingDbManager {

    private static final String TAG = "SybeRixDbManager";

    /**
     * volatile lets the unlocked check in getInstance see only a fully constructed manager.
     */
    public volatile static ThingDbManager instance;

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both
     * passed the first test from creating two managers.
     */
    public static ThingDbManager getInstance() {
        if (instance == null) {
            synchronized (ThingDbManager.class) {
                if (instance == null) {
                    instance = new ThingDbManager();
                }
            }
        }
        return instance;
    }

    // ------------------------------------------- ThingInfo ------------------------------------------------------

    /**
     * 插入或更新设备库内容
     */
    @WorkerThread
    public void insertOrUpdateThings(List<ThingInfo2> things) {
        // null and an empty list both end up as size 0, so neither reaches the database.
        int size;
        if (things == null) {
            size = 0;
        } else {
            size = things.size();
        }
        LogUtil2.logDebug(TAG, "insertOrUpdateThingEntityList size:" + size);
        if (size == 0) {
            return;
        }
        try {
            getDatabase().getThingDao().insertAll(things);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "insertOrUpdateThingEntityList e:" + e.getMessage());
        }
    }

    /**
     * 根据mac 更新删除失败字段
     */
    @WorkerThread
    public boolean updateRemoveFail(String macId, boolean removeFail) {
        // Logged before the empty check, so a null or empty address still appears in the log.
        LogUtil2.logDebug(TAG, "updateThingEntityIsRemoveFail, publicAddress = " + macId + ", isRemoveFail = " + removeFail);
        boolean result = false;
        // TextUtils.isEmpty is true for both null and "", so neither is sent to the DAO.
        if (TextUtils.isEmpty(macId)) {
            return false;
        }

        try {
            int number = getDatabase().getThingDao().setRemoveFailed(macId, removeFail);
            // true only when at least one row changed; for example, an address with no stored
            // thing updates 0 rows and gives false.
            result = number > 0;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "updateThingEntityIsRemoveFail e:" + e.getMessage());
        }
        return result;
    }

    /**
     * 根据mac 更新Find设备最后连接BLE时间
     */
    @WorkerThread
    public boolean updateLastConnectBleTime(String macId, long time) {
        LogUtil2.logDebug(TAG, "updateThingEntityLastConnectBleTime, publicAddress = " + macId + ", lastTime:" + time);
        boolean result = false;
        if (TextUtils.isEmpty(macId)) {
            return false;
        }

        try {
            int number = getDatabase().getThingDao().updateLastConnectBleTime(macId, time);
            // As above, 0 updated rows (unknown address) and a thrown exception both give false.
            result = number > 0;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "updateThingEntity e:" + e.getMessage());
        }
        return result;
    }

    /**
     * 根据mac 更新Find设备最后上报BLE可连接状态位置时间
     */
    @WorkerThread
    public boolean updateLastReportConnectableLocationTime(String macId, long time) {
        LogUtil2.logDebug(TAG, "updateThingEntityLastReportConnectableLocationTime, publicAddress = " + macId + ", lastTime:" + time);
        boolean result = false;
        if (TextUtils.isEmpty(macId)) {
            return false;
        }

        try {
            int number = getDatabase().getThingDao().updateLastReportConnectableTime(macId, time);
            // A count of 1 or more means the address matched a stored thing and its time was
            // written.
            result = number > 0;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "updateThingEntity e:" + e.getMessage());
        }
        return result;
    }

    /**
     * 根据mac 删除find设备信息
     */
    @WorkerThread
    public boolean deleteThingByPublicAddress(String macId) {
        LogUtil2.logDebug(TAG, "deleteThingByPublicAddress publicAddress = " + macId);
        boolean result = false;
        if (TextUtils.isEmpty(macId)) {
            return false;
        }

        try {
            int number = getDatabase().getThingDao().deleteByPublicAddress(macId);
            // false covers both an address with nothing stored and a failed delete.
            result = number > 0;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "deleteThingByPublicAddress e:" + e.getMessage());
        }
        return result;
    }

    /**
     * 删除所有非删除失败的设备信息
     */
    @WorkerThread
    public void deleteAllThings() {
        LogUtil2.logDebug(TAG, "deleteAllThingByNoRemoveFail");

        try {
            // Passes false as the remove-fail value to the DAO delete; the result is discarded, so
            // callers cannot tell how many rows went or whether it failed.
            getDatabase().getThingDao().deleteRemoveFailed(false);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "deleteAllThingByNoRemoveFail e:" + e.getMessage());
        }
    }

    /**
     * 获取所有设备信息
     */
    @WorkerThread
    public List<ThingInfo2> getAllThings() {
        LogUtil2.logDebug(TAG, "getAllThingEntity");

        try {
            // The DAO list is returned directly; only an exception leads to the null below, so
            // null here means failure rather than no rows.
            return getDatabase().getThingDao().findAll();
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getAllThingEntity e:" + e.getMessage());
        }
        return null;
    }

    /**
     * 根据deviceId 查询FindThing设备信息
     */
    @WorkerThread
    public ThingInfo2 getThingByDeviceId(String deviceId) {
        LogUtil2.logDebug(TAG, "getThingEntityByDeviceId, deviceId = " + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }

        try {
            // Several rows can share a device id; only the first in the DAO's result order is
            // returned, and an empty or null list gives null.
            List<ThingInfo2> things = getDatabase().getThingDao().findByDeviceId(deviceId);
            if (things != null && !things.isEmpty()) {
                return things.get(0);
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getThingEntityByDeviceId e:" + e.getMessage());
        }
        return null;
    }

    /**
     * 根据mac地址 查询FindThing设备信息
     */
    @WorkerThread
    public ThingInfo2 getThingByPublicAddress(String macId) {
        LogUtil2.logDebug(TAG, "getThingEntityByPublicAddress, publicAddress = " + macId);
        if (TextUtils.isEmpty(macId)) {
            return null;
        }

        try {
            // Same first-match rule as the device-id lookup: with duplicate addresses, only index
            // 0 is returned.
            List<ThingInfo2> gatt = getDatabase().getThingDao().findByPublicAddress(macId);
            if (gatt != null && !gatt.isEmpty()) {
                return gatt.get(0);
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getThingEntityByPublicAddress e:" + e.getMessage());
        }
        return null;
    }

    public final SybeRixDatabase getDatabase() {
        // Looked up through SybeRixDatabase.getInstance on every call rather than cached in this
        // class.
        return SybeRixDatabase.getInstance(FindMyPhoneApplication.getAppContext());
    }
}
