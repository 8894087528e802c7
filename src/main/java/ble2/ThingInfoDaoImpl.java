/*
 * Implements ThingDao over the SQLite table thing_info with Room's runtime classes, converting
 * each row's sixteen columns to and from ThingInfo2 objects. The constructor builds one insertion
 * adapter, one update adapter and five shared statements, all bound to the same RoomDatabase. Each
 * write method acquires its shared statement, binds arguments, runs it inside a transaction and
 * releases it in a finally block. The three read methods take a pooled RoomSQLiteQuery, open a
 * cursor, resolve column indexes by name once, and then build one ThingInfo2 per row. Most writes
 * select rows by publicAddress, while the update adapter matches rows by deviceId.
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

import entity.ThingInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is assigned once in the constructor from the single RoomDatabase passed in, so all
 * adapters and statements of an instance run against that one database and reuse their compiled
 * SQL across calls.
 */
public final class ThingInfoDaoImpl implements ThingDao {

    /**
     * Supplies the transactions, cursors and suspending-transaction guard used by every method
     * below.
     */
    public final RoomDatabase database;
    /**
     * Used by insertAll. It writes all sixteen columns, and its bind method must fill parameter
     * positions in the same order as the column list in its query.
     */
    public final EntityInsertionAdapter<ThingInfo2> insertionAdapter;
    /**
     * Binds seventeen parameters: the sixteen column values, then deviceId again for the WHERE
     * clause.
     */
    public final EntityDeletionOrUpdateAdapter<ThingInfo2> updateAdapter;
    /**
     * Each SharedSQLiteStatement compiles its SQL on first acquire and hands the cached compiled
     * statement out again once it has been released, so every caller releases it in a finally
     * block.
     */
    public final SharedSQLiteStatement deleteByRemoveFailStatement;
    /**
     * Parameter 1 is the 1/0 flag and parameter 2 is the publicAddress, and setRemoveFailed binds
     * them in that order.
     */
    public final SharedSQLiteStatement setRemoveFailStatement;
    public final SharedSQLiteStatement deleteByPublicAddressStatement;
    /**
     * Parameter 1 is the new time and parameter 2 is the publicAddress to match.
     */
    public final SharedSQLiteStatement updateLastReportConnectableTimeStatement;
    /**
     * Same two-parameter layout as the statement above, but it writes lastConnectBleTime instead.
     */
    public final SharedSQLiteStatement updateLastConnectBleTimeStatement;

    /**
     * Runs no SQL. It only creates adapter objects that hold query text until the first acquire
     * compiles it.
     */
    public ThingInfoDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<ThingInfo2>(roomDatabase) {
            @Override
            public String createQuery() {
                // When the new row collides with an existing row on a uniqueness constraint, OR
                // REPLACE makes SQLite delete the old row and insert the new one instead of
                // failing. Storing a device that already exists therefore overwrites its whole row
                // and does not raise an error.
                return "INSERT OR REPLACE INTO `thing_info` (`deviceId`,`deviceName`,`deviceType`,`bluetoothId`,`vendorId`,`vendorName`,`productId`,`productName`,`serialNumber`,`publicAddress`,`irk`,`relateDeviceId`,`safeStorage`,`isRemoveFail`,`lastReportConnectableLocationTime`,`lastConnectBleTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ThingInfo2 thingInfo) {
                if (thingInfo.getDeviceId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, thingInfo.getDeviceId());
                }
                if (thingInfo.getDeviceName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, thingInfo.getDeviceName());
                }
                // deviceType is cast to long and bound without a NULL branch, so this column
                // always receives a number. safeStorage at position 13 follows the same pattern.
                supportSQLiteStatement.bindLong(3, (long) thingInfo.getDeviceType());
                if (thingInfo.getBluetoothId() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, thingInfo.getBluetoothId());
                }
                if (thingInfo.getVendorId() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, thingInfo.getVendorId());
                }
                if (thingInfo.getVendorName() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, thingInfo.getVendorName());
                }
                if (thingInfo.getProductId() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, thingInfo.getProductId());
                }
                if (thingInfo.getProductName() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, thingInfo.getProductName());
                }
                if (thingInfo.getSerialNumber() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, thingInfo.getSerialNumber());
                }
                if (thingInfo.getPublicAddress() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, thingInfo.getPublicAddress());
                }
                if (thingInfo.getIrk() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, thingInfo.getIrk());
                }
                if (thingInfo.getRelateDeviceId() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, thingInfo.getRelateDeviceId());
                }
                supportSQLiteStatement.bindLong(13, (long) thingInfo.getSafeStorage());
                // SQLite has no boolean type, so the flag is stored as 1 or 0. The readers map any
                // nonzero value back to true.
                supportSQLiteStatement.bindLong(14, thingInfo.isRemoveFail() ? 1 : 0);
                // Both time columns are bound as raw longs with no conversion. Their unit is
                // whatever the caller passes in, and the update methods below write the same
                // values.
                supportSQLiteStatement.bindLong(15, thingInfo.getLastReportConnectableLocationTime());
                supportSQLiteStatement.bindLong(16, thingInfo.getLastConnectBleTime());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ThingInfo2>(roomDatabase) {
            @Override
            public String createQuery() {
                // On a constraint violation, OR ABORT fails this statement and undoes its changes.
                // The row is found by deviceId, and SET deviceId simply writes back the same
                // value.
                return "UPDATE OR ABORT `thing_info` SET `deviceId` = ?,`deviceName` = ?,`deviceType` = ?,`bluetoothId` = ?,`vendorId` = ?,`vendorName` = ?,`productId` = ?,`productName` = ?,`serialNumber` = ?,`publicAddress` = ?,`irk` = ?,`relateDeviceId` = ?,`safeStorage` = ?,`isRemoveFail` = ?,`lastReportConnectableLocationTime` = ?,`lastConnectBleTime` = ? WHERE `deviceId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ThingInfo2 thingInfo) {
                if (thingInfo.getDeviceId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, thingInfo.getDeviceId());
                }
                if (thingInfo.getDeviceName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, thingInfo.getDeviceName());
                }
                supportSQLiteStatement.bindLong(3, (long) thingInfo.getDeviceType());
                if (thingInfo.getBluetoothId() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, thingInfo.getBluetoothId());
                }
                if (thingInfo.getVendorId() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, thingInfo.getVendorId());
                }
                if (thingInfo.getVendorName() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, thingInfo.getVendorName());
                }
                if (thingInfo.getProductId() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, thingInfo.getProductId());
                }
                if (thingInfo.getProductName() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, thingInfo.getProductName());
                }
                if (thingInfo.getSerialNumber() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, thingInfo.getSerialNumber());
                }
                if (thingInfo.getPublicAddress() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, thingInfo.getPublicAddress());
                }
                if (thingInfo.getIrk() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, thingInfo.getIrk());
                }
                if (thingInfo.getRelateDeviceId() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, thingInfo.getRelateDeviceId());
                }
                supportSQLiteStatement.bindLong(13, (long) thingInfo.getSafeStorage());
                supportSQLiteStatement.bindLong(14, thingInfo.isRemoveFail() ? 1 : 0);
                supportSQLiteStatement.bindLong(15, thingInfo.getLastReportConnectableLocationTime());
                supportSQLiteStatement.bindLong(16, thingInfo.getLastConnectBleTime());
                // Position 17 fills the WHERE clause. It reads the same getDeviceId as position 1,
                // so this update can never move a row to a different deviceId. A null deviceId
                // matches no row, because NULL = NULL is not true in SQL.
                if (thingInfo.getDeviceId() == null) {
                    supportSQLiteStatement.bindNull(17);
                } else {
                    supportSQLiteStatement.bindString(17, thingInfo.getDeviceId());
                }
            }
        };
        this.deleteByRemoveFailStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Removes every row whose flag equals the bound 1 or 0. No address filter applies,
                // so deleteRemoveFailed(false) clears every unflagged row.
                return "DELETE FROM thing_info WHERE isRemoveFail = (?)";
            }
        };
        this.setRemoveFailStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Updates every row with the given address, not just the first. A NULL address
                // matches nothing.
                return "UPDATE thing_info SET isRemoveFail = (?) WHERE publicAddress = (?)";
            }
        };
        this.deleteByPublicAddressStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM thing_info WHERE publicAddress = (?)";
            }
        };
        this.updateLastReportConnectableTimeStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE thing_info SET lastReportConnectableLocationTime = (?) WHERE publicAddress = (?)";
            }
        };
        this.updateLastConnectBleTimeStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE thing_info SET lastConnectBleTime = (?) WHERE publicAddress = (?)";
            }
        };
    }

    @Override
    public int setRemoveFailed(String publicAddress, boolean isRemoveFail) {
        // Room's guard that this blocking call is not made inside a suspending (coroutine)
        // transaction.
        this.database.assertNotSuspendingTransaction();
        // The statement is returned in the finally block, so the next call can reuse the cached
        // compiled statement instead of compiling a new one.
        SupportSQLiteStatement acquire = this.setRemoveFailStatement.acquire();
        // The bind order mirrors the query: flag first, address second. true becomes 1 and false
        // becomes 0.
        acquire.bindLong(1, isRemoveFail ? 1 : 0);
        if (publicAddress == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, publicAddress);
        }
        // The transaction wraps a single statement. If executeUpdateDelete throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the change back.
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            // The transaction ends before the statement is released, and both steps run even when
            // the update throws.
            this.database.endTransaction();
            this.setRemoveFailStatement.release(acquire);
        }
    }

    @Override
    public int updateLastReportConnectableTime(String publicAddress, long lastTime) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateLastReportConnectableTimeStatement.acquire();
        // The time is bound first because it fills the SET parameter, and the address fills the
        // WHERE parameter.
        acquire.bindLong(1, lastTime);
        if (publicAddress == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, publicAddress);
        }
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.updateLastReportConnectableTimeStatement.release(acquire);
        }
    }

    @Override
    public List<ThingInfo2> findByDeviceId(String deviceId) {
        // Takes a pooled query sized for one argument. The finally block releases it back to the
        // pool.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM thing_info WHERE deviceId = (?)", 1);
        if (deviceId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, deviceId);
        }
        this.database.assertNotSuspendingTransaction();
        // With false the cursor is not copied into memory first, and null means no cancellation
        // signal is used.
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Column indexes are resolved by name once, before the loop. If a column is missing,
            // getColumnIndexOrThrow throws before any row is read, and the finally block still
            // closes the cursor.
            int cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(query, "deviceId");
            int cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(query, "deviceName");
            int cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(query, "deviceType");
            int cursorIndexOfBluetoothId = CursorUtil.getColumnIndexOrThrow(query, "bluetoothId");
            int cursorIndexOfVendorId = CursorUtil.getColumnIndexOrThrow(query, "vendorId");
            int cursorIndexOfVendorName = CursorUtil.getColumnIndexOrThrow(query, "vendorName");
            int cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(query, "productId");
            int cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(query, "productName");
            int cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(query, "serialNumber");
            int cursorIndexOfPublicAddress = CursorUtil.getColumnIndexOrThrow(query, "publicAddress");
            int cursorIndexOfIrk = CursorUtil.getColumnIndexOrThrow(query, "irk");
            int cursorIndexOfRelateDeviceId = CursorUtil.getColumnIndexOrThrow(query, "relateDeviceId");
            int cursorIndexOfSafeStorage = CursorUtil.getColumnIndexOrThrow(query, "safeStorage");
            int cursorIndexOfIsRemoveFail = CursorUtil.getColumnIndexOrThrow(query, "isRemoveFail");
            int cursorIndexOfLastReportConnectableLocationTime = CursorUtil.getColumnIndexOrThrow(query, "lastReportConnectableLocationTime");
            int cursorIndexOfLastConnectBleTime = CursorUtil.getColumnIndexOrThrow(query, "lastConnectBleTime");
            // The initial capacity is the row count, so filling the list never needs to grow it.
            List<ThingInfo2> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                ThingInfo2 thingInfo = new ThingInfo2();
                thingInfo.setDeviceId(query.getString(cursorIndexOfDeviceId));
                thingInfo.setDeviceName(query.getString(cursorIndexOfDeviceName));
                thingInfo.setDeviceType(query.getInt(cursorIndexOfDeviceType));
                thingInfo.setBluetoothId(query.getString(cursorIndexOfBluetoothId));
                thingInfo.setVendorId(query.getString(cursorIndexOfVendorId));
                thingInfo.setVendorName(query.getString(cursorIndexOfVendorName));
                thingInfo.setProductId(query.getString(cursorIndexOfProductId));
                thingInfo.setProductName(query.getString(cursorIndexOfProductName));
                thingInfo.setSerialNumber(query.getString(cursorIndexOfSerialNumber));
                thingInfo.setPublicAddress(query.getString(cursorIndexOfPublicAddress));
                thingInfo.setIrk(query.getString(cursorIndexOfIrk));
                thingInfo.setRelateDeviceId(query.getString(cursorIndexOfRelateDeviceId));
                thingInfo.setSafeStorage(query.getInt(cursorIndexOfSafeStorage));
                // Any nonzero stored value maps to true and 0 maps to false. For example, a stored
                // 1 yields true and a stored 0 yields false.
                boolean isRemoveFail = true;
                if (query.getInt(cursorIndexOfIsRemoveFail) == 0) {
                    isRemoveFail = false;
                }
                thingInfo.setRemoveFail(isRemoveFail);
                thingInfo.setLastReportConnectableLocationTime(query.getLong(cursorIndexOfLastReportConnectableLocationTime));
                thingInfo.setLastConnectBleTime(query.getLong(cursorIndexOfLastConnectBleTime));
                arrayList.add(thingInfo);
            }
            return arrayList;
        } finally {
            // The cursor is closed before the query returns to the pool, and both steps run even
            // when mapping a row throws.
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<ThingInfo2> findAll() {
        // The second argument is 0 because this query binds no parameters.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM thing_info", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(query, "deviceId");
            int cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(query, "deviceName");
            int cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(query, "deviceType");
            int cursorIndexOfBluetoothId = CursorUtil.getColumnIndexOrThrow(query, "bluetoothId");
            int cursorIndexOfVendorId = CursorUtil.getColumnIndexOrThrow(query, "vendorId");
            int cursorIndexOfVendorName = CursorUtil.getColumnIndexOrThrow(query, "vendorName");
            int cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(query, "productId");
            int cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(query, "productName");
            int cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(query, "serialNumber");
            int cursorIndexOfPublicAddress = CursorUtil.getColumnIndexOrThrow(query, "publicAddress");
            int cursorIndexOfIrk = CursorUtil.getColumnIndexOrThrow(query, "irk");
            int cursorIndexOfRelateDeviceId = CursorUtil.getColumnIndexOrThrow(query, "relateDeviceId");
            int cursorIndexOfSafeStorage = CursorUtil.getColumnIndexOrThrow(query, "safeStorage");
            int cursorIndexOfIsRemoveFail = CursorUtil.getColumnIndexOrThrow(query, "isRemoveFail");
            int cursorIndexOfLastReportConnectableLocationTime = CursorUtil.getColumnIndexOrThrow(query, "lastReportConnectableLocationTime");
            int cursorIndexOfLastConnectBleTime = CursorUtil.getColumnIndexOrThrow(query, "lastConnectBleTime");
            // Rows are mapped exactly as in findByDeviceId: string columns go through getString,
            // and the flag becomes true for any nonzero value.
            List<ThingInfo2> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                ThingInfo2 thingInfo = new ThingInfo2();
                thingInfo.setDeviceId(query.getString(cursorIndexOfDeviceId));
                thingInfo.setDeviceName(query.getString(cursorIndexOfDeviceName));
                thingInfo.setDeviceType(query.getInt(cursorIndexOfDeviceType));
                thingInfo.setBluetoothId(query.getString(cursorIndexOfBluetoothId));
                thingInfo.setVendorId(query.getString(cursorIndexOfVendorId));
                thingInfo.setVendorName(query.getString(cursorIndexOfVendorName));
                thingInfo.setProductId(query.getString(cursorIndexOfProductId));
                thingInfo.setProductName(query.getString(cursorIndexOfProductName));
                thingInfo.setSerialNumber(query.getString(cursorIndexOfSerialNumber));
                thingInfo.setPublicAddress(query.getString(cursorIndexOfPublicAddress));
                thingInfo.setIrk(query.getString(cursorIndexOfIrk));
                thingInfo.setRelateDeviceId(query.getString(cursorIndexOfRelateDeviceId));
                thingInfo.setSafeStorage(query.getInt(cursorIndexOfSafeStorage));
                boolean isRemoveFail = true;
                if (query.getInt(cursorIndexOfIsRemoveFail) == 0) {
                    isRemoveFail = false;
                }
                thingInfo.setRemoveFail(isRemoveFail);
                thingInfo.setLastReportConnectableLocationTime(query.getLong(cursorIndexOfLastReportConnectableLocationTime));
                thingInfo.setLastConnectBleTime(query.getLong(cursorIndexOfLastConnectBleTime));
                arrayList.add(thingInfo);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public int updateLastConnectBleTime(String publicAddress, long lastTime) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateLastConnectBleTimeStatement.acquire();
        acquire.bindLong(1, lastTime);
        if (publicAddress == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, publicAddress);
        }
        // Same rollback rule as the other writes: the change commits only after
        // executeUpdateDelete returns normally.
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.updateLastConnectBleTimeStatement.release(acquire);
        }
    }

    @Override
    public List<ThingInfo2> findByPublicAddress(String publicAddress) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM thing_info WHERE publicAddress = (?)", 1);
        if (publicAddress == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, publicAddress);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(query, "deviceId");
            int cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(query, "deviceName");
            int cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(query, "deviceType");
            int cursorIndexOfBluetoothId = CursorUtil.getColumnIndexOrThrow(query, "bluetoothId");
            int cursorIndexOfVendorId = CursorUtil.getColumnIndexOrThrow(query, "vendorId");
            int cursorIndexOfVendorName = CursorUtil.getColumnIndexOrThrow(query, "vendorName");
            int cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(query, "productId");
            int cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(query, "productName");
            int cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(query, "serialNumber");
            int cursorIndexOfPublicAddress = CursorUtil.getColumnIndexOrThrow(query, "publicAddress");
            int cursorIndexOfIrk = CursorUtil.getColumnIndexOrThrow(query, "irk");
            int cursorIndexOfRelateDeviceId = CursorUtil.getColumnIndexOrThrow(query, "relateDeviceId");
            int cursorIndexOfSafeStorage = CursorUtil.getColumnIndexOrThrow(query, "safeStorage");
            int cursorIndexOfIsRemoveFail = CursorUtil.getColumnIndexOrThrow(query, "isRemoveFail");
            int cursorIndexOfLastReportConnectableLocationTime = CursorUtil.getColumnIndexOrThrow(query, "lastReportConnectableLocationTime");
            int cursorIndexOfLastConnectBleTime = CursorUtil.getColumnIndexOrThrow(query, "lastConnectBleTime");
            // The capacity comes from the cursor's row count, so it matches however many rows
            // share the address.
            List<ThingInfo2> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                ThingInfo2 thingInfo = new ThingInfo2();
                thingInfo.setDeviceId(query.getString(cursorIndexOfDeviceId));
                thingInfo.setDeviceName(query.getString(cursorIndexOfDeviceName));
                thingInfo.setDeviceType(query.getInt(cursorIndexOfDeviceType));
                thingInfo.setBluetoothId(query.getString(cursorIndexOfBluetoothId));
                thingInfo.setVendorId(query.getString(cursorIndexOfVendorId));
                thingInfo.setVendorName(query.getString(cursorIndexOfVendorName));
                thingInfo.setProductId(query.getString(cursorIndexOfProductId));
                thingInfo.setProductName(query.getString(cursorIndexOfProductName));
                thingInfo.setSerialNumber(query.getString(cursorIndexOfSerialNumber));
                thingInfo.setPublicAddress(query.getString(cursorIndexOfPublicAddress));
                thingInfo.setIrk(query.getString(cursorIndexOfIrk));
                thingInfo.setRelateDeviceId(query.getString(cursorIndexOfRelateDeviceId));
                thingInfo.setSafeStorage(query.getInt(cursorIndexOfSafeStorage));
                boolean isRemoveFail = true;
                if (query.getInt(cursorIndexOfIsRemoveFail) == 0) {
                    isRemoveFail = false;
                }
                thingInfo.setRemoveFail(isRemoveFail);
                thingInfo.setLastReportConnectableLocationTime(query.getLong(cursorIndexOfLastReportConnectableLocationTime));
                thingInfo.setLastConnectBleTime(query.getLong(cursorIndexOfLastConnectBleTime));
                arrayList.add(thingInfo);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public int deleteRemoveFailed(boolean isRemoveFail) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteByRemoveFailStatement.acquire();
        // The boolean is bound as 1 or 0 to match how the bind methods store the flag.
        acquire.bindLong(1, isRemoveFail ? 1 : 0);
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.deleteByRemoveFailStatement.release(acquire);
        }
    }

    @Override
    public int deleteByPublicAddress(String publicAddress) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteByPublicAddressStatement.acquire();
        if (publicAddress == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, publicAddress);
        }
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.deleteByPublicAddressStatement.release(acquire);
        }
    }

    @Override
    public void insertAll(List<ThingInfo2> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The adapter binds and executes each element in turn with its shared compiled
            // statement, in list order.
            this.insertionAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
