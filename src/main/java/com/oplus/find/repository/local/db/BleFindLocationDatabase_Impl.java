/*
 * Room-generated implementation of BleFindLocationDatabase. createOpenHelper builds a SQLite
 * helper whose delegate creates, drops and validates the single ble_find_location table.
 * createInvalidationTracker watches that table for changes, clearAllTables empties it, and
 * getLocationDao lazily builds one shared LocationDaoImpl.
 */
package com.oplus.find.repository.local.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import ble2.LocationDao;
import ble2.LocationDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class BleFindLocationDatabase_Impl extends BleFindLocationDatabase {
  /**
   * Volatile so the double-checked creation in getLocationDao publishes a fully built DAO to other
   * threads.
   */
  public volatile LocationDao _locationDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate version 3 must equal the @Database version; Room compares it with the version
    // on disk to decide whether to create, migrate or simply open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ble_find_location` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startReqLocTime` INTEGER NOT NULL, `locData` TEXT, `encryptLocData` TEXT, `publicKey` TEXT, `realLocTime` INTEGER NOT NULL, `uploadTime` INTEGER NOT NULL, `isUploadComplete` TEXT, `findingAdvType` TEXT, `findingDeviceType` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash that Room checks on open, catching a schema change made
        // without a version bump.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b0451f894cde76c17ee40cb6497dda04')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ble_find_location`");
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

      // mDatabase is set and the invalidation tracker started before user callbacks run, so a
      // callback that queries already has change tracking active.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes FTS sync triggers before a migration; this schema declares no FTS tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares the expected table layout with what TableInfo reads from the file; the capacities
      // 10, 0 and 0 match ten columns, no foreign keys and no indices.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsBleFindLocation = new HashMap<String, TableInfo.Column>(10);
        // Arguments are name, type, notNull, primary key position (1 for _id, 0 for all others),
        // default value and origin.
        _columnsBleFindLocation.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBleFindLocation.put("startReqLocTime", new TableInfo.Column("startReqLocTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBleFindLocation.put("locData", new TableInfo.Column("locData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBleFindLocation.put("encryptLocData", new TableInfo.Column("encryptLocData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBleFindLocation.put("publicKey", new TableInfo.Column("publicKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBleFindLocation.put("realLocTime", new TableInfo.Column("realLocTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBleFindLocation.put("uploadTime", new TableInfo.Column("uploadTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBleFindLocation.put("isUploadComplete", new TableInfo.Column("isUploadComplete", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBleFindLocation.put("findingAdvType", new TableInfo.Column("findingAdvType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBleFindLocation.put("findingDeviceType", new TableInfo.Column("findingDeviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBleFindLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBleFindLocation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBleFindLocation = new TableInfo("ble_find_location", _columnsBleFindLocation, _foreignKeysBleFindLocation, _indicesBleFindLocation);
        final TableInfo _existingBleFindLocation = TableInfo.read(_db, "ble_find_location");
        // Any difference, such as locData being NOT NULL on disk, returns a failed result listing
        // the expected and found layouts, and Room then refuses to open the database.
        if (! _infoBleFindLocation.equals(_existingBleFindLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "ble_find_location(com.oplus.find.repository.local.entity.BleFindLocationEntity).\n"
                  + " Expected:\n" + _infoBleFindLocation + "\n"
                  + " Found:\n" + _existingBleFindLocation);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b0451f894cde76c17ee40cb6497dda04", "572af5a9b159f2accfe790cdbb69a235");
    // The file name and SQLite implementation come from the configuration given by the builder
    // that created this database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * No shadow or view tables exist, so only ble_find_location is tracked for invalidation.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ble_find_location");
  }

  /**
   * Must run off the main thread. It deletes all rows in a transaction, forces a full WAL
   * checkpoint, and runs VACUUM to shrink the file only when no outer transaction is open, since
   * VACUUM cannot run inside one.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ble_find_location`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * The fast path reads the volatile field without locking; the synchronized block checks again so
   * concurrent first calls still create only one LocationDaoImpl.
   */
  @Override
  public LocationDao getLocationDao() {
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new LocationDaoImpl(this);
        }
        return _locationDao;
      }
    }
  }
}
