/*
 * Stores ThingInfo2 rows in the find_thing.db Room database and shares one instance per process
 * through getInstance, built with destructive fallback migration and a FindRoomCallback.
 */
package com.oplus.find.repository.local.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import ble2.ThingDao;
import entity.ThingInfo2;

import com.coloros.findmyphone.storage.db.FindRoomCallback;

@Database(entities = {ThingInfo2.class}, version = 1)
public abstract class SybeRixDatabase extends RoomDatabase {
    public static volatile SybeRixDatabase instance;

    // Only the first caller's context is used; later calls return the existing instance whatever
    // context they pass.
    public static SybeRixDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (SybeRixDatabase.class) {
                if (instance == null) {
                    instance = buildDatabase(context);
                }
            }
        }
        return instance;
    }

    public static SybeRixDatabase buildDatabase(Context context) {
        String loc = "find_thing.db";
        // With destructive fallback, a version change that has no migration drops and recreates
        // the tables and loses stored rows; the callback gets the same file name and version 1.
        return Room.databaseBuilder(context, SybeRixDatabase.class, loc)
                .fallbackToDestructiveMigration()
                .addCallback(new FindRoomCallback(loc, 1))
                .build();
    }

    public abstract ThingDao getThingDao();
}
