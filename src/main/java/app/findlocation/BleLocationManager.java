/*
 * Gives the location-report code one shared way into a Room database file named location. A lazily
 * created singleton opens the database on first use through getDatabase, which registers two
 * column-adding migrations. Each query or write method makes one DAO call, catches any exception,
 * logs it and returns a neutral default (0, or an empty list) instead of throwing, so callers such
 * as LocationRepository never see database errors.
 */
package app.findlocation;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.coloros.findmyphone.storage.db.FindRoomCallback;
import com.oplus.FindMyPhoneApplication;
import com.oplus.find.repository.local.db.BleFindLocationDatabase;

import entity.LocationRecord;
import find.log.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class BleLocationManager {
    /**
     * volatile makes the fully constructed instance visible to other threads once getInstance
     * publishes it, which the unlocked first check relies on.
     */
    public volatile static BleLocationManager instance;

    public BleFindLocationDatabase database;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two managers.
     */
    public static BleLocationManager getInstance() {
        if (instance == null) {
            synchronized (BleLocationManager.class) {
                if (instance == null) {
                    instance = new BleLocationManager();
                }
            }
        }
        return instance;
    }

    // ------------------------------------------- Location ------------------------------------------------------

    /**
     * 插入上报位置
     */
    @WorkerThread
    public long insertLocationReport(LocationRecord entity) {
        // Stays 0 when the insert throws, so 0 is the failure value callers get back.
        long insertId = 0;

        try {
            insertId = getDatabase().getLocationDao().insertLocation(entity);
        } catch (Exception e) {
            LogUtil2.logError("FinderLocationManager", "insertLocationReport error:" + e.getMessage());
        }

        return insertId;
    }

    /**
     * 更新上报位置
     */
    @WorkerThread
    public void updateLocationCompleteReport(List<LocationRecord> entityList) {
        try {
            getDatabase().getLocationDao().updateLocations(entityList);
        } catch (Exception e) {
            LogUtil2.logError("FinderLocationManager", "updateLocationCompleteReport error:" + e.getMessage());
        }

    }

    /**
     * 查询同一个requestId上报的定位数据数量
     */
    @WorkerThread
    public int queryHasSameReqLocData(long createTime, String reqKey) {
        // Passes createTime and reqKey straight to the DAO count; on an error 0 is returned, which
        // LocationRepository.hasSameRequestLocation reads as no matching record.
        int count = 0;
        try {
            count = getDatabase().getLocationDao().countNewerByPublicKey(createTime, reqKey);
        } catch (Exception e) {
            LogUtil2.logError("FinderLocationManager", "queryHasSameReqLocData error:" + e.getMessage());
        }

        return count;
    }

    /**
     * 查询上传定位信息数量
     */
    @WorkerThread
    public long queryUploadLocCount() {
        long count = 0;
        try {
            count = getDatabase().getLocationDao().countPending();
        } catch (Exception e) {
            LogUtil2.logError("FinderLocationManager", "queryUploadLocCount error:" + e.getMessage());
        }

        return count;
    }

    @WorkerThread
    public List<LocationRecord> getNewestLocationByLimit(int limit) {
        // This empty list is what the caller gets if the query throws; otherwise the DAO's list
        // replaces it.
        List<LocationRecord> entityList = new ArrayList<>();
        try {
            entityList = getDatabase().getLocationDao().getPendingLocations(limit);
        } catch (Exception e) {
            LogUtil2.logError("FinderLocationManager", "getNewestLocationByLimit error:" + e.getMessage());
        }

        return entityList;
    }


    public int deleteUploadedLocData(long upLoadTime) {
        // The DAO result is returned as the count; 0 is returned both when nothing matched
        // upLoadTime and when the delete threw.
        int count = 0;
        try {
            count= getDatabase().getLocationDao().deleteUploadedBefore(upLoadTime);
        } catch (Exception e) {
            LogUtil2.logError("FinderLocationManager", "deleteUploadedLocData error:" + e.getMessage());
        }

        return count;
    }

    // ------------------------------------------- database ------------------------------------------------------

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        // Adds the nullable findingAdvType text column so existing version-1 rows keep their data
        // and read the new column as null.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            LogUtil2.logWarn("FinderLocationManager", "database version 1 upgrade to 2");
            // 在版本1升级到版本2时添加findingAdvType字段
            database.execSQL("ALTER TABLE ble_find_location ADD COLUMN findingAdvType text");
        }
    };

    /**
     * Adding a NOT NULL column to a table with existing rows needs the DEFAULT 0, which SQLite
     * uses to fill every old row.
     */
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            LogUtil2.logWarn("FinderLocationManager", "database version 2 upgrade to 3");
            // 在版本2升级到版本3时添加findingDeviceType字段
            database.execSQL("ALTER TABLE ble_find_location ADD COLUMN findingDeviceType INTEGER NOT NULL DEFAULT 0");

        }
    };

    /**
     * synchronized on the manager so concurrent first callers cannot each build a database; later
     * calls return the cached field.
     */
    public final synchronized BleFindLocationDatabase getDatabase() {
        if (database != null) {
            return database;
        }
        // Opening a version-1 file runs MIGRATION_1_2 and then MIGRATION_2_3 in order; for a
        // version change with no registered path, fallbackToDestructiveMigration lets Room drop
        // and recreate the tables, losing all stored locations.
        database = Room.databaseBuilder(FindMyPhoneApplication.getAppContext(), BleFindLocationDatabase.class, "location")
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .fallbackToDestructiveMigration()//是否允许在版本发生变化时清空所有数据
                .addCallback(new FindRoomCallback("location", 3))
                .build();
        return database;
    }
}
