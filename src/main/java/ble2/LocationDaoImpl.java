/*
 * Implements the location DAO against Room. Each read borrows a pooled RoomSQLiteQuery, binds its
 * arguments by position and walks the Cursor, then in finally closes the cursor and releases the
 * query. Each write asserts it is not inside a suspending transaction and opens a transaction. It
 * marks the transaction successful only after the statement or adapter finishes, and ends it in
 * finally, so an exception rolls the write back. The constructor builds the insert and update
 * adapters and the shared delete statements once for the given database, and the methods reuse
 * them.
 */
package ble2;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import entity.LocationRecord;

public final class LocationDaoImpl implements LocationDao {
  public final RoomDatabase db;

  /**
   * Holds the compiled insert statement and binds one record into it per call; insertLocation is
   * its only user here.
   */
  public final EntityInsertionAdapter<LocationRecord> __insertionAdapterOfLocationRecord;

  /**
   * Holds the compiled update statement; updateLocations hands it whole lists.
   */
  public final EntityDeletionOrUpdateAdapter<LocationRecord> __updateAdapterOfLocationRecord;

  /**
   * A single compiled statement shared across calls to deleteUploadedBefore, borrowed with acquire
   * and handed back with release.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteUploadedBefore;

  public final SharedSQLiteStatement __preparedStmtOfClear;

  public LocationDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfLocationRecord = new EntityInsertionAdapter<LocationRecord>(__db) {
      // 用于在 SQLite 中生成新位置记录的插入语句，确保绑定到语句的字段与表定义一致
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid. A record with
        // id 0 therefore becomes a new row, while id 7 replaces the existing row 7 under OR
        // REPLACE.
        return "INSERT OR REPLACE INTO `ble_find_location` (`_id`,`startReqLocTime`,`locData`,`encryptLocData`,`publicKey`,`realLocTime`,`uploadTime`,`isUploadComplete`,`findingAdvType`,`findingDeviceType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      // 将 LocationRecord 的各字段依次绑定到 SQLite 语句，处理 null 字段以保持列索引正确
      @Override
      public void bind(SupportSQLiteStatement stmt, LocationRecord value) {
        // Placeholder positions must follow the column list above, from 1 for _id to 10 for
        // findingDeviceType; nullable strings get bindNull so later positions do not shift.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.getStartReqLocTime());
        if (value.getLocData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocData());
        }
        if (value.getEncryptLocData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEncryptLocData());
        }
        if (value.getPublicKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPublicKey());
        }
        stmt.bindLong(6, value.getRealLocTime());
        stmt.bindLong(7, value.getUploadTime());
        if (value.getIsUploadComplete() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIsUploadComplete());
        }
        if (value.getFindingAdvType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFindingAdvType());
        }
        stmt.bindLong(10, value.getFindingDeviceType());
      }
    };
    this.__updateAdapterOfLocationRecord = new EntityDeletionOrUpdateAdapter<LocationRecord>(__db) {
      // 生成用于更新位置记录的 SQL 语句，并按主键（_id）进行条件匹配
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict abort this statement; the eleventh placeholder, in
        // the WHERE clause, selects the row by its current _id.
        return "UPDATE OR ABORT `ble_find_location` SET `_id` = ?,`startReqLocTime` = ?,`locData` = ?,`encryptLocData` = ?,`publicKey` = ?,`realLocTime` = ?,`uploadTime` = ?,`isUploadComplete` = ?,`findingAdvType` = ?,`findingDeviceType` = ? WHERE `_id` = ?";
      }

      // 将可更新的 LocationRecord 字段绑定到语句，包括 id 以定位目标行
      @Override
      public void bind(SupportSQLiteStatement stmt, LocationRecord value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.getStartReqLocTime());
        if (value.getLocData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocData());
        }
        if (value.getEncryptLocData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEncryptLocData());
        }
        if (value.getPublicKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPublicKey());
        }
        stmt.bindLong(6, value.getRealLocTime());
        stmt.bindLong(7, value.getUploadTime());
        if (value.getIsUploadComplete() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIsUploadComplete());
        }
        if (value.getFindingAdvType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFindingAdvType());
        }
        stmt.bindLong(10, value.getFindingDeviceType());
        // Position 11 repeats the id for the WHERE clause; a record whose id matches no row
        // changes nothing.
        stmt.bindLong(11, value.id);
      }
    };
    this.__preparedStmtOfDeleteUploadedBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM ble_find_location WHERE isUploadComplete = '1' AND startReqLocTime < (?)";
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "Delete From ble_find_location";
      }
    };
  }

  // 统计指定公钥下开始请求时间晚于给定时间的记录数，用于判断是否已有更新的位置请求
  @Override
  public int countNewerByPublicKey(long startLocTime, String reqPublicKey) {
    // Two placeholders, publicKey first and startReqLocTime second, which is why the query is
    // acquired with an argument count of 2.
    final String _sql = "SELECT count(*) FROM ble_find_location WHERE publicKey = (?) AND startReqLocTime > (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null key binds SQL NULL, and publicKey = NULL is never true in SQL, so the count comes
    // back 0.
    if (reqPublicKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, reqPublicKey);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, startLocTime);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _result;
      // count(*) yields exactly one row; the 0 fallback only covers a cursor with no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Both cleanups sit in finally so that a failed read still closes the cursor and returns the
      // pooled query.
      _cursor.close();
      _statement.release();
    }
  }

  // 删除已成功上传且位置开始时间早于给定时间的记录，并返回受影响的行数
  @Override
  public int deleteUploadedBefore(long queryTime) {
    db.assertNotSuspendingTransaction();
    // Borrows the shared statement and binds the cutoff to its single placeholder; the release in
    // finally lets the next call reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUploadedBefore.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, queryTime);
    db.beginTransaction();
    try {
      // Returns the number of rows removed; with three uploaded rows older than queryTime, the
      // result is 3.
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; otherwise the delete
      // is rolled back.
      db.endTransaction();
      __preparedStmtOfDeleteUploadedBefore.release(_stmt);
    }
  }

  // 批量更新多条位置记录，保证多次写入在同一事务中完成
  @Override
  public void updateLocations(List<LocationRecord> locationRecords) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Each record is updated in turn inside the one transaction, so a failure on any of them
      // rolls back the ones before it. An empty list commits without changing anything.
      __updateAdapterOfLocationRecord.handleMultiple(locationRecords);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  // 查询尚未上传完成的位置记录，按真实位置时间倒序并限制返回数量
  @Override
  public List<LocationRecord> getPendingLocations(int limit) {
    final String _sql = "Select * From ble_find_location Where isUploadComplete = '0' Order By realLocTime DESC Limit (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if the result set lacks a column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfStartReqLocTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startReqLocTime");
      final int _cursorIndexOfLocData = CursorUtil.getColumnIndexOrThrow(_cursor, "locData");
      final int _cursorIndexOfEncryptLocData = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptLocData");
      final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "publicKey");
      final int _cursorIndexOfRealLocTime = CursorUtil.getColumnIndexOrThrow(_cursor, "realLocTime");
      final int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTime");
      final int _cursorIndexOfIsUploadComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadComplete");
      final int _cursorIndexOfFindingAdvType = CursorUtil.getColumnIndexOrThrow(_cursor, "findingAdvType");
      final int _cursorIndexOfFindingDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "findingDeviceType");
      // Sized from the row count, which is at most the bound limit.
      final List<LocationRecord> _result = new ArrayList<LocationRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LocationRecord _item;
        _item = new LocationRecord();
        // The id is read with getInt, while both adapters bind it with bindLong.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final long _tmpStartReqLocTime;
        _tmpStartReqLocTime = _cursor.getLong(_cursorIndexOfStartReqLocTime);
        _item.setStartReqLocTime(_tmpStartReqLocTime);
        final String _tmpLocData;
        // getString gives null for a NULL column, so text fields that were stored through bindNull
        // come back as null.
        _tmpLocData = _cursor.getString(_cursorIndexOfLocData);
        _item.setLocData(_tmpLocData);
        final String _tmpEncryptLocData;
        _tmpEncryptLocData = _cursor.getString(_cursorIndexOfEncryptLocData);
        _item.setEncryptLocData(_tmpEncryptLocData);
        final String _tmpPublicKey;
        _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey);
        _item.setPublicKey(_tmpPublicKey);
        final long _tmpRealLocTime;
        _tmpRealLocTime = _cursor.getLong(_cursorIndexOfRealLocTime);
        _item.setRealLocTime(_tmpRealLocTime);
        final long _tmpUploadTime;
        _tmpUploadTime = _cursor.getLong(_cursorIndexOfUploadTime);
        _item.setUploadTime(_tmpUploadTime);
        final String _tmpIsUploadComplete;
        _tmpIsUploadComplete = _cursor.getString(_cursorIndexOfIsUploadComplete);
        _item.setIsUploadComplete(_tmpIsUploadComplete);
        final String _tmpFindingAdvType;
        _tmpFindingAdvType = _cursor.getString(_cursorIndexOfFindingAdvType);
        _item.setFindingAdvType(_tmpFindingAdvType);
        _item.setFindingDeviceType(_cursor.getInt(_cursorIndexOfFindingDeviceType));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // 返回还未完成上传的位置记录总数
  @Override
  public long countPending() {
    final String _sql = "Select count(*) From ble_find_location Where isUploadComplete = '0' ";
    // No placeholders, so the query is acquired with an argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // 插入新的位置记录，若存在则覆盖重复条目
  @Override
  public long insertLocation(LocationRecord locationRecord) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // insertAndReturnId returns the rowid of the written row. Under REPLACE that is the id
      // SQLite assigned, or the caller's nonzero id.
      final long _result = __insertionAdapterOfLocationRecord.insertAndReturnId(locationRecord);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

}
