/*
 * Room data-access contract for the ble_find_location table. Location records are inserted
 * (replacing on conflict), read back while isUploadComplete is the string '0', and updated in
 * bulk. Rows are purged once that flag is '1' and they are older than a cutoff.
 */
package ble2;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import entity.LocationRecord;

@Dao
public interface LocationDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertLocation(LocationRecord locationRecord);

    @Update
    void updateLocations(List<LocationRecord> locationRecords);

    @Query("Select count(*) From ble_find_location Where isUploadComplete = '0' ")
    long countPending();

    /**
     * Rows are ordered by realLocTime, newest first, so with limit 50 and a backlog of 120 pending
     * rows only the 50 most recent come back.
     */
    @Query("Select * From ble_find_location Where isUploadComplete = '0' Order By realLocTime DESC Limit (:limit)")
    List<LocationRecord> getPendingLocations(int limit);

    // 统计指定公钥下开始请求时间晚于给定时间的记录数
    @Query("SELECT count(*) FROM ble_find_location " +
            "WHERE publicKey = (:reqPublicKey) " +
            "   AND startReqLocTime > (:startLocTime)")
    int countNewerByPublicKey(long startLocTime, String reqPublicKey);

    @Query("DELETE FROM ble_find_location " +
            "WHERE isUploadComplete = '1' " +
            "   AND startReqLocTime < (:queryTime)")
    int deleteUploadedBefore(long queryTime);
}
