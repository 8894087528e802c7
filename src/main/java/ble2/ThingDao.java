/*
 * Room data-access contract for the thing_info table, keyed in practice by publicAddress. Lists of
 * entries are inserted with replace-on-conflict and can be found, deleted or timestamped by
 * address. A removal-failure flag is set per address with setRemoveFailed, and deleteRemoveFailed
 * later deletes every row carrying a given flag value.
 */
package ble2;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import entity.ThingInfo2;

@Dao
public interface ThingDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ThingInfo2> thingInfoEntities);

    @Query("SELECT * FROM thing_info WHERE publicAddress = (:publicAddress)")
    List<ThingInfo2> findByPublicAddress(String publicAddress);

    @Query("DELETE FROM thing_info WHERE publicAddress = (:publicAddress)")
    int deleteByPublicAddress(String publicAddress);

    @Query("SELECT * FROM thing_info WHERE deviceId = (:deviceId)")
    List<ThingInfo2> findByDeviceId(String deviceId);

    @Query("SELECT * FROM thing_info")
    List<ThingInfo2> findAll();

    @Query("UPDATE thing_info SET isRemoveFail = (:isRemoveFail) WHERE publicAddress = (:publicAddress)")
    int setRemoveFailed(String publicAddress, boolean isRemoveFail);

    /**
     * Called with true, this deletes every row earlier marked by setRemoveFailed(address, true);
     * called with false, it deletes every unmarked row instead.
     */
    @Query("DELETE FROM thing_info WHERE isRemoveFail = (:isRemoveFail)")
    int deleteRemoveFailed(boolean isRemoveFail);

    @Query("UPDATE thing_info SET lastConnectBleTime = (:lastTime) WHERE publicAddress = (:publicAddress)")
    int updateLastConnectBleTime(String publicAddress, long lastTime);

    @Query("UPDATE thing_info SET lastReportConnectableLocationTime = (:lastTime) WHERE publicAddress = (:publicAddress)")
    int updateLastReportConnectableTime(String publicAddress, long lastTime);
}
