/*
 * Declares the Room database that holds the history table of instruction records at schema version
 * 8, with its DAO exposed through getHistoryInstructDao.
 */
package com.coloros.galvetro.instruction.core.repository.local.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.history.HistoryDao;
import com.coloros.galvetro.instruction.core.repository.local.entity.HistoryInstructEntity;

/**
 * 指令历史记录
 **/
@Database(entities = {HistoryInstructEntity.class}, version = 8)
public abstract class HistoryInstructDatabase extends RoomDatabase {

    public abstract HistoryDao getHistoryInstructDao();

}
