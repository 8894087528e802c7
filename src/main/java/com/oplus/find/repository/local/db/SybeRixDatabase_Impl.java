/*
 * Implements the Room database for a single table, `thing_info`, at schema version 1.
 * `createOpenHelper` wraps a `RoomOpenHelper` delegate that creates, drops and checks the table,
 * and passes the identity hashes Room uses to detect a changed schema. `createInvalidationTracker`
 * makes Room watch only that table. `clearAllTables` empties it and then compacts the file.
 * `getThingDao` hands out one shared DAO instance, created lazily on first use and bound to this
 * database.
 */
package com.oplus.find.repository.local.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import ble2.ThingDao;
import ble2.ThingInfoDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class SybeRixDatabase_Impl extends SybeRixDatabase {
  /**
   * Stays null until the first `getThingDao` call; it is volatile so the unlocked read there sees
   * a fully built instance.
   */
  public volatile ThingDao thingDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to Delegate is the schema version; the first hash string after the delegate
    // must equal the value written into `room_master_table` in `createAllTables`, or Room rejects
    // the file when it is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The NOT NULL columns and the `deviceId` primary key here must match the column flags in
        // `onValidateSchema` exactly, or validation of a freshly created file fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `thing_info` (`deviceId` TEXT NOT NULL, `deviceName` TEXT, `deviceType` INTEGER NOT NULL, `bluetoothId` TEXT, `vendorId` TEXT, `vendorName` TEXT, `productId` TEXT, `productName` TEXT, `serialNumber` TEXT, `publicAddress` TEXT, `irk` TEXT, `relateDeviceId` TEXT, `safeStorage` INTEGER NOT NULL, `isRemoveFail` INTEGER NOT NULL, `lastReportConnectableLocationTime` INTEGER NOT NULL, `lastConnectBleTime` INTEGER NOT NULL, PRIMARY KEY(`deviceId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room keeps its identity hash in the row with id 42; INSERT OR REPLACE keeps this a
        // single row when creation runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c71a6154174bc9aac677ed4f7383afaf')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `thing_info`");
        // Callbacks are optional, so the list can be null; each one hears about the destructive
        // drop only after the table is gone.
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
        // The database is stored and invalidation tracking is set up before user callbacks run, so
        // a callback that queries or observes already finds both ready.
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
        // Room removes its FTS sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 16 matches the 16 columns of the table.
        final HashMap<String, TableInfo.Column> _columnsThingInfo = new HashMap<String, TableInfo.Column>(16);
        // The arguments are name, SQLite type, NOT NULL flag, position in the primary key (1 means
        // first key column, 0 means not a key) and default value.
        _columnsThingInfo.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThingInfo.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThingInfo.put("deviceType", new TableInfo.Column("deviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThingInfo.put("bluetoothId", new TableInfo.Column("bluetoothId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThingInfo.put("vendorId", new TableInfo.Column("vendorId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThingInfo.put("vendorName", new TableInfo.Column("vendorName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThingInfo.put("productId", new TableInfo.Column("productId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThingInfo.put("productName", new TableInfo.Column("productName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThingInfo.put("serialNumber", new TableInfo.Column("serialNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThingInfo.put("publicAddress", new TableInfo.Column("publicAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThingInfo.put("irk", new TableInfo.Column("irk", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThingInfo.put("relateDeviceId", new TableInfo.Column("relateDeviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThingInfo.put("safeStorage", new TableInfo.Column("safeStorage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThingInfo.put("isRemoveFail", new TableInfo.Column("isRemoveFail", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThingInfo.put("lastReportConnectableLocationTime", new TableInfo.Column("lastReportConnectableLocationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThingInfo.put("lastConnectBleTime", new TableInfo.Column("lastConnectBleTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets mean the expected table has no foreign keys and no indices, so adding an
        // index to the table without updating this check makes validation fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysThingInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesThingInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoThingInfo = new TableInfo("thing_info", _columnsThingInfo, _foreignKeysThingInfo, _indicesThingInfo);
        // Reads the table as it actually exists in the open SQLite file, for comparison with the
        // expected shape.
        final TableInfo _existingThingInfo = TableInfo.read(_db, "thing_info");
        // On any difference the failure result carries both shapes as text, and Room raises it as
        // an error instead of opening the database.
        if (! _infoThingInfo.equals(_existingThingInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "thing_info(com.oplus.find.repository.local.entity.ThingEntity).\n"
                  + " Expected:\n" + _infoThingInfo + "\n"
                  + " Found:\n" + _existingThingInfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c71a6154174bc9aac677ed4f7383afaf", "ee1ed7e1c57a0e572d919f977732606c");
    // The name comes from the Room configuration, and the factory in that configuration decides
    // which SQLite helper implementation is returned.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so `thing_info` is the only table that change
    // notifications come from.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "thing_info");
  }

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside Room's transaction so observers are notified once the transaction
      // ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `thing_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint runs after the transaction has ended, so the deleted pages reach the
      // main file before VACUUM shrinks it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ThingDao getThingDao() {
    // Fast path without locking; the lock is taken only while the field is still null, and the
    // re-check inside it keeps two racing threads from creating two DAOs.
    if (thingDao != null) {
      return thingDao;
    } else {
      synchronized(this) {
        if(thingDao == null) {
          thingDao = new ThingInfoDaoImpl(this);
        }
        return thingDao;
      }
    }
  }
}
