/*
 * Implements the history database for Room: createOpenHelper builds a RoomOpenHelper whose
 * delegate creates, drops, opens and validates the single history table at version 8.
 * createInvalidationTracker watches that table, clearAllTables empties it, and
 * getHistoryInstructDao lazily builds one shared HistoryDaoImpl. The create statement and the
 * column list in onValidateSchema describe the same 13 columns, so a change to one must be
 * mirrored in the other and in the identity hash, or opening fails validation.
 */
package com.coloros.galvetro.instruction.core.repository.local.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.history.HistoryDao;
import app.history.HistoryDaoImpl;

public final class HistoryInstructDatabase_Impl extends HistoryInstructDatabase {
    /**
     * Volatile so the unlocked first read in getHistoryInstructDao sees a DAO fully built by
     * another thread.
     */
    public volatile HistoryDao _historyDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate version 8 must match the @Database version declared on
        // HistoryInstructDatabase.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Column types and NOT NULL flags here must agree with the TableInfo built in
                // onValidateSchema; msgid, for example, is INTEGER NOT NULL in both.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT "
                    + "NULL, `instruction_type` INTEGER NOT NULL, `reqresp_type` INTEGER NOT NULL, `msgid` INTEGER"
                    + " NOT NULL, `phone_num` TEXT, `message` TEXT, `need_sim_ready` INTEGER NOT NULL, "
                    + "`instruction_down_channel` INTEGER NOT NULL, `track_id` TEXT, `loc_success_time` INTEGER NOT "
                    + "NULL, `push_type` TEXT, `insert_time` INTEGER NOT NULL, `extra_data` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash that RoomOpenHelper later compares with the first hash
                // passed to its constructor below; a mismatch means the schema on disk belongs to
                // a different entity definition.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, "
                    + "'01e757898fd375e6893e3cb380c842ec')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `history`");
                // Runs when a destructive migration wipes the table, after which each registered
                // callback is told through onDestructiveMigration.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Keeps the opened database and starts the invalidation tracker before any
                // callback's onOpen runs.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes FTS synchronization triggers before migrations run.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds the expected layout of 13 columns, with only _id at primary key position
                // 1 and notNull true exactly where the create statement says NOT NULL, then
                // compares it with what TableInfo.read finds on disk.
                final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(13);
                _columnsHistory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("instruction_type", new TableInfo.Column("instruction_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("reqresp_type", new TableInfo.Column("reqresp_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("msgid", new TableInfo.Column("msgid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("phone_num", new TableInfo.Column("phone_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("need_sim_ready", new TableInfo.Column("need_sim_ready", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("instruction_down_channel", new TableInfo.Column("instruction_down_channel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("track_id", new TableInfo.Column("track_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("loc_success_time", new TableInfo.Column("loc_success_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("push_type", new TableInfo.Column("push_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("insert_time", new TableInfo.Column("insert_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("extra_data", new TableInfo.Column("extra_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
                final TableInfo _existingHistory = TableInfo.read(_db, "history");
                // Any difference, such as an extra_data column missing after an incomplete
                // migration, returns a failed result whose message lists the expected and found
                // layouts, and Room refuses to open the database.
                if (!_infoHistory.equals(_existingHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "history(com.coloros.galvetro.instruction"
                        + ".core.repository.local.entity.HistoryInstructEntity).\n"
                        + " Expected:\n" + _infoHistory + "\n"
                        + " Found:\n" + _existingHistory);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "01e757898fd375e6893e3cb380c842ec", "8abc97231197b696830f68a902bda4cb");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // No shadow or view tables exist, so only history is tracked for change notifications.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "history");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread, since the delete, checkpoint and VACUUM block on disk
        // work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `history`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even if the delete throws: the transaction is ended and the write-ahead log
            // checkpointed, and VACUUM runs only when no outer transaction is open, because SQLite
            // forbids VACUUM inside a transaction.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public HistoryDao getHistoryInstructDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // check inside the lock stops two threads from building two instances.
        if (_historyDao != null) {
            return _historyDao;
        } else {
            synchronized(this) {
                if(_historyDao == null) {
                    _historyDao = new HistoryDaoImpl(this);
                }
                return _historyDao;
            }
        }
    }
}
