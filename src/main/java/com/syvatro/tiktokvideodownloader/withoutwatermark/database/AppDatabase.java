/*
 * Declares the Room database that holds the video and sound row tables, and the accessors for
 * their two DAOs. Room builds the concrete class that getInstance returns.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeMp3;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeVideo;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.tableDao.Mp3DataList;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.tableDao.VideoDataList;

/**
 * The saved videos and sounds. One instance serves the whole app; callers use it off the main
 * thread.
 */
@Database(entities = {MyDataTypeVideo.class, MyDataTypeMp3.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static final String DB_NAME = "tiktok_saver.db";
    private static AppDatabase instance;

    // synchronized so that two first callers on different threads cannot both build a database.
    // Keeping the application context rather than the caller's means the static field never holds
    // an Activity.
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME).build();
        }
        return instance;
    }

    public abstract VideoDataList getVideoDataList();

    public abstract Mp3DataList getMp3DataList();
}
