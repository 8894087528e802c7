/*
 * Declares the Room access contract for the history table, with one replacing insert, three
 * filtered reads and three deletes. The reads and two of the deletes filter on instruction type,
 * request/response type and message id.
 */
package app.history;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import com.coloros.galvetro.instruction.core.repository.local.entity.HistoryInstructEntity;

@Dao
public interface HistoryDao {

    /**
     * On a conflict the stored row is replaced. The returned long is the row id SQLite reports for
     * the written row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(HistoryInstructEntity entity);

    @Query("Select * From history WHERE instruction_type = (:instructionType) AND msgid = (:msgId)")
    List<HistoryInstructEntity> getByInstructionAndMsgId(int instructionType, int msgId);

    /**
     * Rows come back in ascending msgid order, and an empty type list matches no rows.
     */
    @Query("Select * From history Where instruction_type in (:instructionTypes) Order By msgid ASC")
    List<HistoryInstructEntity> getByInstructionTypes(List<Integer> instructionTypes);

    @Query("Select * From history WHERE instruction_type = (:instructionType) AND reqresp_type = (:reqRespType) AND msgid = (:msgId)")
    List<HistoryInstructEntity> getByInstructionReqRespMsgId(int instructionType, int reqRespType, int msgId);

    /**
     * Removes every msgid for the given type pair, while the next method narrows the same delete
     * to one msgid.
     */
    @Query("DELETE FROM history WHERE instruction_type = (:instructionType) AND reqresp_type = (:reqRespType)")
    void deleteByInstructionAndReqResp(int instructionType, int reqRespType);

    @Query("DELETE FROM history WHERE instruction_type = (:instructionType) AND reqresp_type = (:reqRespType) AND msgid = (:msgId)")
    void deleteByInstructionReqRespMsgId(int instructionType, int reqRespType, int msgId);

    /**
     * Empties the table in one statement.
     */
    @Query("Delete From history")
    void deleteAll();
}
