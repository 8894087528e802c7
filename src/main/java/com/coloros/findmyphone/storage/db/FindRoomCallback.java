package com.coloros.findmyphone.storage.db;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import find.log.LogUtil2;

/**
 * Room callback shared by the app's databases: logs when a database is created, opened or
 * destructively migrated, with the name and version its owner gives.
 */
public class FindRoomCallback extends RoomDatabase.Callback {

    private static final String TAG = "FindRoomCallback";

    private final String dbName;
    private final int dbVersion;

    public FindRoomCallback(String dbName, int dbVersion) {
        this.dbName = dbName;
        this.dbVersion = dbVersion;
    }

    @Override
    public void onCreate(@NonNull SupportSQLiteDatabase db) {
        LogUtil2.logInfo(TAG, "onCreate db=" + dbName + ", version=" + dbVersion);
    }

    @Override
    public void onOpen(@NonNull SupportSQLiteDatabase db) {
        LogUtil2.logInfo(TAG, "onOpen db=" + dbName + ", version=" + db.getVersion());
    }

    @Override
    public void onDestructiveMigration(@NonNull SupportSQLiteDatabase db) {
        LogUtil2.logWarn(TAG, "onDestructiveMigration db=" + dbName + ", version=" + dbVersion);
    }
}
