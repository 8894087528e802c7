/*
 * Stores and reads instruction history rows in a Room database named history.db, reached through
 * one process-wide instance. getDatabase builds the database on first use with three schema
 * migrations and an open callback, and every query, insert and delete goes through it to the DAO.
 * Most operations catch exceptions, log them and return null, 0 or an empty list, so callers see
 * failures only as empty results. deleteHistory and saveHistoryInTransaction let exceptions reach
 * the caller, which lets several writes inside runInTransaction2 commit or roll back together.
 */
package history.local;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.coloros.galvetro.instruction.api.entity.ReqRespType;
import com.coloros.galvetro.instruction.core.repository.local.db.HistoryInstructDatabase;
import com.coloros.galvetro.instruction.core.repository.local.entity.HistoryInstructExtraData;
import com.coloros.findmyphone.storage.db.FindRoomCallback;

import find.log.LogUtil2;

import com.coloros.galvetro.instruction.core.repository.local.entity.HistoryInstructEntity;

import instruction.RpmbInstructionModel;

import java.util.ArrayList;
import java.util.List;

import app.util2.AppUtils;

public class HistoryInstructLocalDataSource {
    private static final String TAG = "HistoryInstructLocalDataSource";
    private static final String DB_NAME = "history.db";
    /**
     * This value is handed only to the open callback; Room reads the schema version from the
     * database class annotation, not from this constant.
     */
    private static final int DB_VERSION = 8;

    public HistoryInstructDatabase database;

    /**
     * The JVM initializes this holder the first time getInstance reaches it, so the instance is
     * created once, lazily, without explicit locking.
     */
    public static class InstanceHolder {
        public static HistoryInstructLocalDataSource instance =
                new HistoryInstructLocalDataSource();

        public static HistoryInstructLocalDataSource getInstance() {
            return instance;
        }
    }

    public static HistoryInstructLocalDataSource getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Rebuilds the history table for version 6 by creating history_new, copying the rows, dropping
     * the old table and renaming. The copy uses SELECT *, so the version-5 table must have the
     * same eight columns in the same order; a different column count makes the INSERT fail and the
     * migration abort.
     */
    public Migration migrate5To6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            LogUtil2.logInfo(TAG, "DB_5_MIGRATION_6 migrate");
            String sql = "CREATE TABLE IF NOT EXISTS `history_new` (`_id` INTEGER PRIMARY KEY "
                    + "AUTOINCREMENT NOT NULL, `instruction_type` INTEGER NOT NULL, `reqresp_type` "
                    + "INTEGER NOT NULL, `msgid` INTEGER NOT NULL, `phone_num` TEXT, `message` "
                    + "TEXT, `need_sim_ready` INTEGER NOT NULL, `instruction_down_channel` INTEGER "
                    + "NOT NULL)";
            database.execSQL(sql);
            String data = "INSERT INTO `history_new` SELECT * FROM `history`";
            database.execSQL(data);
            // The drop must come after the copy, or every stored row is lost.
            String dropTable = "DROP TABLE history";
            database.execSQL(dropTable);
            String renameTable = "ALTER TABLE history_new RENAME TO history";
            database.execSQL(renameTable);
        }
    };

    /**
     * Adds three columns in place; loc_success_time is NOT NULL, so SQLite needs its DEFAULT 0 to
     * fill existing rows.
     */
    public Migration migrate6To7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            LogUtil2.logInfo(TAG, "DB_6_MIGRATION_7 migrate");
            String alterTableWithTrackId = "ALTER TABLE history ADD COLUMN track_id TEXT";
            database.execSQL(alterTableWithTrackId);
            String alterTableWithPushType = "ALTER TABLE history ADD COLUMN push_type TEXT";
            database.execSQL(alterTableWithPushType);
            String alterTableWithLocSuccessTime =
                    "ALTER TABLE history ADD COLUMN loc_success_time INTEGER NOT NULL DEFAULT 0";
            database.execSQL(alterTableWithLocSuccessTime);
        }
    };
    public Migration migrate7To8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            LogUtil2.logInfo(TAG, "DB_7_MIGRATION_8 migrate");
            String alterTableWithExtraData = "ALTER TABLE history ADD COLUMN extra_data TEXT";
            database.execSQL(alterTableWithExtraData);
            String alterTableWithInsertTime =
                    "ALTER TABLE history ADD COLUMN insert_time INTEGER NOT NULL DEFAULT 0";
            database.execSQL(alterTableWithInsertTime);
            // Stamps every pre-existing row with the migration time in milliseconds, bound through
            // the ? parameter, so old rows do not keep the 0 default.
            String updateTableWithInsertTime = "UPDATE history SET insert_time = ?";
            database.execSQL(updateTableWithInsertTime, new Object[] {System.currentTimeMillis()});
        }
    };

    /**
     * Synchronized so concurrent first calls build only one database; later calls return the
     * cached field.
     */
    public final synchronized HistoryInstructDatabase getDatabase() {
        if (database != null) {
            return database;
        }
        // Room chains the registered migrations, so a version-5 file opened at version 8 runs 5 to
        // 6, 6 to 7, then 7 to 8. When no chain reaches the target version,
        // fallbackToDestructiveMigration recreates the tables and the stored history is lost.
        database = Room.databaseBuilder(
                        AppUtils.getAppContext(), HistoryInstructDatabase.class, DB_NAME)
                .addMigrations(migrate5To6)
                .addMigrations(migrate6To7)
                .addMigrations(migrate7To8)
                .fallbackToDestructiveMigration()
                .addCallback(new FindRoomCallback(DB_NAME, DB_VERSION))
                .build();
        return database;
    }

    /**
     * 根据指令类型，和唯一消息ID，查询历史记录
     */
    public HistoryInstructEntity queryHistory(@NonNull InstructionType instructionType, int msgId) {
        try {
            List<HistoryInstructEntity> entityList =
                    getDatabase().getHistoryInstructDao().getByInstructionAndMsgId(instructionType.getCode(), msgId);
            // Several rows may match; only the first one the DAO returns is used, and null means
            // either no match or a query error.
            if (entityList != null && entityList.size() > 0) {
                return entityList.get(0);
            }
        } catch (Exception e) {
            LogUtil2.logError(
                    TAG,
                    "queryHistory error:"
                            + e.getMessage());
        }
        return null;
    }

    /**
     * Returns every stored row of six instruction types; on error the result is an empty list,
     * which looks the same as having no rows.
     */
    public List<HistoryInstructEntity> getNeedRetryInstructs() {
        List<Integer> types = new ArrayList<>();
        types.add(InstructionType.LOCATION.getCode());
        types.add(InstructionType.RING.getCode());
        types.add(InstructionType.SET_LOST.getCode());
        types.add(InstructionType.ERASE_DATA.getCode());
        types.add(InstructionType.REMOVE_DEVICE.getCode());
        types.add(InstructionType.SET_IXROLIO.getCode());
        try {
            return getDatabase().getHistoryInstructDao().getByInstructionTypes(types);
        } catch (Exception e) {
            LogUtil2.logError(
                    TAG,
                    "getNeedRetryInstruct error:"
                            + e.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * 根据指令类型、请求响应类型和唯一消息ID，查询历史记录
     */
    public HistoryInstructEntity queryHistoryByReqResp(@NonNull InstructionType instructionType,
            @NonNull ReqRespType reqRespType, int msgId) {
        try {
            List<HistoryInstructEntity> entityList =
                    getDatabase().getHistoryInstructDao().getByInstructionReqRespMsgId(instructionType.getCode(),
                            reqRespType.getCode(), msgId);
            if (entityList != null && entityList.size() > 0) {
                return entityList.get(0);
            }
        } catch (Exception e) {
            LogUtil2.logError(
                    TAG,
                    "queryHistory error:"
                            + e.getMessage());
        }
        return null;
    }

    public void deleteHistoryByMsgId(@NonNull InstructionType instructionType,
            @NonNull ReqRespType reqRespType, int msgId) {
        try {
            getDatabase().getHistoryInstructDao().deleteByInstructionReqRespMsgId(instructionType.getCode(),
                    reqRespType.getCode(), msgId);
        } catch (Exception e) {
            LogUtil2.logError(TAG,
                    "deleteHistory msgId error:" + e.getMessage());
        }
    }

    /**
     * This delete has no try/catch, so a database exception reaches the caller.
     */
    public void deleteHistory(@NonNull InstructionType instructionType,
                                     @NonNull ReqRespType reqRespType) {
            getDatabase().getHistoryInstructDao()
                    .deleteByInstructionAndReqResp(instructionType.getCode(), reqRespType.getCode());
    }

    public void deleteAllHistory() {
        try {
            getDatabase().getHistoryInstructDao().deleteAll();
        } catch (Exception e) {
            LogUtil2.logError(TAG,
                    "deleteAllHistory error:" + e.getMessage());
        }
    }

    /**
     * Returns the DAO's new row id, or 0 when the entity could not be built or the insert threw;
     * the exception is logged and not rethrown.
     */
    public long saveHistory(RpmbInstructionModel rpmbInstructionModel,
            @NonNull ReqRespType reqRespType, HistoryInstructExtraData extraData) {
        long id = 0;
        try {
            id = saveHistoryInTransaction(rpmbInstructionModel, reqRespType, extraData);
        } catch (Exception e) {
            LogUtil2.logError(
                    TAG,
                    "saveHistory error:"
                            + e.getMessage());
            id = 0;
        }
        return id;
    }

    /**
     * Builds a fresh entity and gives it the model's stored row id before insert, so the write
     * targets that existing id rather than a newly assigned one. Returns 0 when the entity is null
     * or the insert throws; an exception from building the entity is not caught here.
     */
    public long updateHistory(RpmbInstructionModel rpmbInstructionModel,
            @NonNull ReqRespType reqRespType, HistoryInstructExtraData extraData) {
        HistoryInstructEntity entity =
                HistoryInstructEntity.create(
                        rpmbInstructionModel, reqRespType, extraData);
        if (entity == null) {
            LogUtil2.logWarn(TAG, "updateHistory entity is null");
            return 0;
        }
        entity.id = rpmbInstructionModel.getExtraDbId();
        try {
            long id = getDatabase().getHistoryInstructDao().insert(entity);
            LogUtil2.logDebug(TAG, "updateHistory _id = " + entity.id + ", result = " + id);
            return id;
        } catch (Exception e) {
            LogUtil2.logError(
                    TAG,
                    "updateHistory error:"
                            + e.getMessage());
            return 0;
        }
    }

    /**
     * Does the same build and insert as saveHistory but without a catch. Inside a
     * runInTransaction2 body, an exception it throws makes Room roll back the transaction. It
     * returns 0 only when the entity could not be built.
     */
    public long saveHistoryInTransaction(RpmbInstructionModel rpmbInstructionModel,
            @NonNull ReqRespType reqRespType, HistoryInstructExtraData extraData) {
        long id = 0;

        HistoryInstructEntity entity =
                HistoryInstructEntity.create(
                        rpmbInstructionModel, reqRespType, extraData);
        if (entity == null) {
            LogUtil2.logWarn(TAG, "saveHistoryInTransaction entity is null");
            return id;
        }

        id = getDatabase().getHistoryInstructDao().insert(entity);
        return id;
    }

    /**
     * Room commits if body returns normally and rolls back if it throws. The error is then logged
     * and not rethrown, so the caller cannot tell whether the work was committed.
     */
    public void runInTransaction2(
            java.lang.Runnable body
    ) {
        try {
            getDatabase().runInTransaction(body);
        } catch (Exception e) {
            LogUtil2.logError(
                    TAG,
                    "runInTransaction e:"
                            + e.getMessage());
        }
    }


}
