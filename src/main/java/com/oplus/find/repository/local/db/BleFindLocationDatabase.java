/*
 * Declares the Room database, at schema version 3, that stores LocationRecord rows and hands out
 * their DAO.
 */
package com.oplus.find.repository.local.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import ble2.LocationDao;
import entity.LocationRecord;

/**
 * 位置上报数据库
 */
@Database(entities = {LocationRecord.class}, version = 3)
public abstract class BleFindLocationDatabase extends RoomDatabase {
    public abstract LocationDao getLocationDao();
}
