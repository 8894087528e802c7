/*
 * Implements the history DAO on a Room database by running positional SQL on one shared database
 * handle. Writes go through an insertion adapter or a reusable delete statement, and each runs in
 * its own transaction that commits only after setTransactionSuccessful and ends in a finally
 * block. Reads acquire a pooled query, bind parameters by 1-based index, walk the cursor and map
 * each row column by column into a new HistoryInstructEntity, then close the cursor and release
 * the query. The adapter and delete statements are built once in the constructor and reused across
 * calls, while read queries are acquired per call.
 */
package app.history;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import com.coloros.galvetro.instruction.core.repository.local.entity.HistoryInstructEntity;

public final class HistoryDaoImpl implements HistoryDao {
    /**
     * Shared by every method: it opens the transactions and cursors and backs every shared
     * statement below.
     */
    public final RoomDatabase database;

    /**
     * Binds one entity into the 13-column INSERT OR REPLACE, and is used only by insert.
     */
    public final EntityInsertionAdapter<HistoryInstructEntity> __insertionAdapter;

    public final SharedSQLiteStatement deleteBeforeInsertTimeStatement;

    /**
     * Reused delete for an instruction_type and reqresp_type pair; each call binds fresh values
     * after acquire and hands the statement back with release.
     */
    public final SharedSQLiteStatement deleteByTypeStatement;

    /**
     * Same as the pair delete with msgid added as a third filter.
     */
    public final SharedSQLiteStatement deleteByMsgStatement;

    /**
     * Parameterless delete of every history row.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Every statement is tied to the same db, so all of them take part in that database's
     * transactions.
     */
    public HistoryDaoImpl(RoomDatabase db) {
        this.database = db;
        this.__insertionAdapter = new EntityInsertionAdapter<HistoryInstructEntity>(db) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind indices below, from 1 for _id to 13 for
                // extra_data. nullif(?, 0) turns an id of 0 into NULL, so an entity that was never
                // stored does not write key 0. With OR REPLACE, a row whose key clashes is deleted
                // and written again.
                return "INSERT OR REPLACE INTO `history` (`_id`,`instruction_type`,`reqresp_type`,`msgid`,`phone_num`,`message`,`need_sim_ready`,`instruction_down_channel`,`track_id`,`loc_success_time`,`push_type`,`insert_time`,`extra_data`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HistoryInstructEntity entity) {
                // Indices are 1-based and must match the column list above; id is bound as a raw
                // field, so 0 reaches the nullif.
                statement.bindLong(1, entity.id);
                statement.bindLong(2, entity.getInstructionType());
                statement.bindLong(3, entity.getReqRespType());
                statement.bindLong(4, entity.getMsgId());
                // Each nullable text column gets an explicit NULL, so a null field is stored as
                // SQL NULL rather than passed to bindString.
                if (entity.getPhoneNum() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getPhoneNum());
                }
                if (entity.getMessage() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getMessage());
                }
                // Int columns widen to long and have no null case; the two time columns come from
                // long getters.
                statement.bindLong(7, entity.getNeedSimReady());
                statement.bindLong(8, entity.getInstructionDownChannel());
                if (entity.getTrackId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getTrackId());
                }
                statement.bindLong(10, entity.getLocSuccessTime());
                if (entity.getPushType() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getPushType());
                }
                // insert_time is stored exactly as the entity holds it, because nothing in this
                // method fills it in.
                statement.bindLong(12, entity.getInsertTime());
                if (entity.getExtraData() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getExtraData());
                }
            }
        };

        this.deleteBeforeInsertTimeStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "Delete From history WHERE insert_time < (?)";
            }
        };

        this.deleteByTypeStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM history WHERE instruction_type = (?) AND reqresp_type = (?)";
            }
        };

        this.deleteByMsgStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM history WHERE instruction_type = (?) AND reqresp_type = (?) AND msgid = (?)";
            }
        };

        this.deleteAllStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "Delete From history";
            }
        };
    }

    @Override
    public long insert(HistoryInstructEntity entity) {
        // Rejects this blocking call when it is made from inside a suspending Room transaction.
        this.database.assertNotSuspendingTransaction();
        // The insert runs in its own transaction, or nests inside a caller's, so a failure in the
        // adapter leaves no row behind.
        this.database.beginTransaction();

        try {
            // The row id from SQLite for the written row, which becomes insert's return value.
            long _result = this.__insertionAdapter.insertAndReturnId(entity);
            // Marking success before endTransaction is what makes the finally block commit rather
            // than roll back; if insertAndReturnId throws, this line is skipped and the write is
            // discarded.
            this.database.setTransactionSuccessful();
            return _result;

        } finally {
            this.database.endTransaction();
        }
    }


    @Override
    public List<HistoryInstructEntity> getByInstructionAndMsgId(int instructionType, int msgId) {
        // Mirrors the interface query, with positional ? in place of named parameters.
        final String _sql = "Select * From history WHERE instruction_type = (?) AND msgid = (?)";
        // Pooled query sized for exactly two arguments; it must be released in the finally block
        // so the pool can reuse it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // instructionType binds to index 1 and msgId to index 2, in the order of the ? marks in
        // _sql.
        _statement.bindLong(_argIndex, instructionType);

        _argIndex = 2;
        _statement.bindLong(_argIndex, msgId);

        this.database.assertNotSuspendingTransaction();
        // false uses the cursor as-is rather than copying it, and null passes no cancellation
        // signal.
        final Cursor cursor = DBUtil.query(this.database, _statement, false, null);

        try {
            // Column positions are resolved by name once, before the loop, so a missing column
            // throws here instead of failing row by row.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int _cursorIndexOfInstructionType = CursorUtil.getColumnIndexOrThrow(cursor, "instruction_type");
            final int _cursorIndexOfReqRespType = CursorUtil.getColumnIndexOrThrow(cursor, "reqresp_type");
            final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(cursor, "msgid");
            final int _cursorIndexOfPhoneNum = CursorUtil.getColumnIndexOrThrow(cursor, "phone_num");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            final int _cursorIndexOfNeedSimReady = CursorUtil.getColumnIndexOrThrow(cursor, "need_sim_ready");
            final int _cursorIndexOfInstructionDownChannel = CursorUtil.getColumnIndexOrThrow(cursor, "instruction_down_channel");
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(cursor, "track_id");
            final int _cursorIndexOfLocSuccessTime = CursorUtil.getColumnIndexOrThrow(cursor, "loc_success_time");
            final int _cursorIndexOfPushType = CursorUtil.getColumnIndexOrThrow(cursor, "push_type");
            final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(cursor, "insert_time");
            final int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(cursor, "extra_data");
            // Presized from the row count; with no matching rows the method returns an empty list,
            // never null.
            final List<HistoryInstructEntity> _result = new ArrayList<HistoryInstructEntity>(cursor.getCount());

            // The cursor starts before the first row, so each row is visited once and the loop
            // ends when moveToNext returns false.
            while (cursor.moveToNext()) {
                final HistoryInstructEntity _item;
                _item = new HistoryInstructEntity();
                // id is assigned as a field and the rest through setters; integer columns use
                // getInt and the two time columns use getLong.
                _item.id = cursor.getInt(_cursorIndexOfId);
                _item.setInstructionType(cursor.getInt(_cursorIndexOfInstructionType));
                _item.setReqRespType(cursor.getInt(_cursorIndexOfReqRespType));
                _item.setMsgId(cursor.getInt(_cursorIndexOfMsgId));
                _item.setPhoneNum(cursor.getString(_cursorIndexOfPhoneNum));
                _item.setMessage(cursor.getString(_cursorIndexOfMessage));
                _item.setNeedSimReady(cursor.getInt(_cursorIndexOfNeedSimReady));
                _item.setInstructionDownChannel(cursor.getInt(_cursorIndexOfInstructionDownChannel));
                _item.setTrackId(cursor.getString(_cursorIndexOfTrackId));
                _item.setLocSuccessTime(cursor.getLong(_cursorIndexOfLocSuccessTime));
                _item.setPushType(cursor.getString(_cursorIndexOfPushType));
                _item.setInsertTime(cursor.getLong(_cursorIndexOfInsertTime));
                _item.setExtraData(cursor.getString(_cursorIndexOfExtraData));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query returns to the pool, even when mapping throws.
            cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<HistoryInstructEntity> getByInstructionTypes(List<Integer> instructionTypes) {
        // The SQL is built per call because the IN list needs one placeholder per element. For
        // example, [3, 5] gives "in (?,?) Order By msgid ASC", with 3 bound at index 1 and 5 at
        // index 2.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("Select ");
        _stringBuilder.append("*");
        _stringBuilder.append(" From history Where instruction_type in (");
        // A null list throws here. An empty list yields "in ()", which SQLite accepts as matching
        // nothing, giving an empty result.
        final int _inputSize = instructionTypes.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") Order By msgid ASC");
        final String _sql = _stringBuilder.toString();
        // The argument count equals the element count, since the query has no other parameters.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Integer _item : instructionTypes) {
            // A null element is bound as SQL NULL, which equals no instruction_type and so adds no
            // rows.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int _cursorIndexOfInstructionType = CursorUtil.getColumnIndexOrThrow(cursor, "instruction_type");
            final int _cursorIndexOfReqRespType = CursorUtil.getColumnIndexOrThrow(cursor, "reqresp_type");
            final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(cursor, "msgid");
            final int _cursorIndexOfPhoneNum = CursorUtil.getColumnIndexOrThrow(cursor, "phone_num");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            final int _cursorIndexOfNeedSimReady = CursorUtil.getColumnIndexOrThrow(cursor, "need_sim_ready");
            final int _cursorIndexOfInstructionDownChannel = CursorUtil.getColumnIndexOrThrow(cursor, "instruction_down_channel");
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(cursor, "track_id");
            final int _cursorIndexOfLocSuccessTime = CursorUtil.getColumnIndexOrThrow(cursor, "loc_success_time");
            final int _cursorIndexOfPushType = CursorUtil.getColumnIndexOrThrow(cursor, "push_type");
            final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(cursor, "insert_time");
            final int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(cursor, "extra_data");
            final List<HistoryInstructEntity> _result = new ArrayList<HistoryInstructEntity>(cursor.getCount());
            // Mapping matches getByInstructionAndMsgId. Rows arrive sorted by msgid, and rows that
            // share a msgid have no defined order among themselves.
            while (cursor.moveToNext()) {
                final HistoryInstructEntity _item_1;
                _item_1 = new HistoryInstructEntity();
                _item_1.id = cursor.getInt(_cursorIndexOfId);
                _item_1.setInstructionType(cursor.getInt(_cursorIndexOfInstructionType));
                _item_1.setReqRespType(cursor.getInt(_cursorIndexOfReqRespType));
                _item_1.setMsgId(cursor.getInt(_cursorIndexOfMsgId));
                _item_1.setPhoneNum(cursor.getString(_cursorIndexOfPhoneNum));
                _item_1.setMessage(cursor.getString(_cursorIndexOfMessage));
                _item_1.setNeedSimReady(cursor.getInt(_cursorIndexOfNeedSimReady));
                _item_1.setInstructionDownChannel(cursor.getInt(_cursorIndexOfInstructionDownChannel));
                _item_1.setTrackId(cursor.getString(_cursorIndexOfTrackId));
                _item_1.setLocSuccessTime(cursor.getLong(_cursorIndexOfLocSuccessTime));
                _item_1.setPushType(cursor.getString(_cursorIndexOfPushType));
                _item_1.setInsertTime(cursor.getLong(_cursorIndexOfInsertTime));
                _item_1.setExtraData(cursor.getString(_cursorIndexOfExtraData));
                _result.add(_item_1);
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<HistoryInstructEntity> getByInstructionReqRespMsgId(int instructionType, int reqRespType, int msgId) {
        // Same read path as getByInstructionAndMsgId with reqresp_type as an extra filter, so
        // three arguments are bound at indices 1 to 3.
        final String _sql = "Select * From history WHERE instruction_type = (?) AND reqresp_type = (?) AND msgid = (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, instructionType);

        _argIndex = 2;
        _statement.bindLong(_argIndex, reqRespType);

        _argIndex = 3;
        _statement.bindLong(_argIndex, msgId);

        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, _statement, false, null);

        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int _cursorIndexOfInstructionType = CursorUtil.getColumnIndexOrThrow(cursor, "instruction_type");
            final int _cursorIndexOfReqRespType = CursorUtil.getColumnIndexOrThrow(cursor, "reqresp_type");
            final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(cursor, "msgid");
            final int _cursorIndexOfPhoneNum = CursorUtil.getColumnIndexOrThrow(cursor, "phone_num");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            final int _cursorIndexOfNeedSimReady = CursorUtil.getColumnIndexOrThrow(cursor, "need_sim_ready");
            final int _cursorIndexOfInstructionDownChannel = CursorUtil.getColumnIndexOrThrow(cursor, "instruction_down_channel");
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(cursor, "track_id");
            final int _cursorIndexOfLocSuccessTime = CursorUtil.getColumnIndexOrThrow(cursor, "loc_success_time");
            final int _cursorIndexOfPushType = CursorUtil.getColumnIndexOrThrow(cursor, "push_type");
            final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(cursor, "insert_time");
            final int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(cursor, "extra_data");
            final List<HistoryInstructEntity> _result = new ArrayList<HistoryInstructEntity>(cursor.getCount());

            while (cursor.moveToNext()) {
                final HistoryInstructEntity _item;
                _item = new HistoryInstructEntity();
                _item.id = cursor.getInt(_cursorIndexOfId);
                _item.setInstructionType(cursor.getInt(_cursorIndexOfInstructionType));
                _item.setReqRespType(cursor.getInt(_cursorIndexOfReqRespType));
                _item.setMsgId(cursor.getInt(_cursorIndexOfMsgId));
                _item.setPhoneNum(cursor.getString(_cursorIndexOfPhoneNum));
                _item.setMessage(cursor.getString(_cursorIndexOfMessage));
                _item.setNeedSimReady(cursor.getInt(_cursorIndexOfNeedSimReady));
                _item.setInstructionDownChannel(cursor.getInt(_cursorIndexOfInstructionDownChannel));
                _item.setTrackId(cursor.getString(_cursorIndexOfTrackId));
                _item.setLocSuccessTime(cursor.getLong(_cursorIndexOfLocSuccessTime));
                _item.setPushType(cursor.getString(_cursorIndexOfPushType));
                _item.setInsertTime(cursor.getLong(_cursorIndexOfInsertTime));
                _item.setExtraData(cursor.getString(_cursorIndexOfExtraData));
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByInstructionReqRespMsgId(int instructionType, int reqRespType, int msgId) {
        // Checked before acquire, so a rejected call never takes the shared statement.
        this.database.assertNotSuspendingTransaction();
        // Values are bound onto the shared delete here, and the statement goes back through
        // release in the finally block.
        final SupportSQLiteStatement _stmt = this.deleteByMsgStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, instructionType);

        _argIndex = 2;
        _stmt.bindLong(_argIndex, reqRespType);

        _argIndex = 3;
        _stmt.bindLong(_argIndex, msgId);

        // The transaction begins after binding, so only the execution runs inside it; the affected
        // row count from executeUpdateDelete is not used.
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // endTransaction commits the delete if it succeeded or rolls it back if it threw.
            // Release follows, so the statement is returned even on failure.
            this.database.endTransaction();
            this.deleteByMsgStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Takes no arguments and removes every row of history inside one transaction.
        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // A throw from executeUpdateDelete rolls back here, so the table is either emptied or
            // left untouched.
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void deleteByInstructionAndReqResp(int instructionType, int reqRespType) {
        // Same pattern as deleteByInstructionReqRespMsgId with two bindings, at index 1 for
        // instructionType and index 2 for reqRespType.
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByTypeStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, instructionType);

        _argIndex = 2;
        _stmt.bindLong(_argIndex, reqRespType);

        this.database.beginTransaction();
        try {
            // Removes every row with that instruction_type and reqresp_type, whatever its msgid;
            // deleting no rows is not an error.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByTypeStatement.release(_stmt);
        }
    }

}
