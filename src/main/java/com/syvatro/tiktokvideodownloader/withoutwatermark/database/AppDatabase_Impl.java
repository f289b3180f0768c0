/*
 * The concrete database behind AppDatabase. It creates or drops the two tables when the open
 * helper asks, registers both tables with the invalidation tracker so LiveData queries rerun after
 * writes, and builds each DAO once, on first use. The DAOs run their SQL through this instance.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.syvatro.tiktokvideodownloader.withoutwatermark.database.tableDao.Mp3DataList;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.tableDao.Mp3DataList_Impl;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.tableDao.VideoDataList;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.tableDao.VideoDataList_Impl;

import java.util.HashMap;
import java.util.Set;

/**
 * Found by Room.databaseBuilder through its name. The tables follow the entity fields, and the
 * DAO SQL uses the same table and column names.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // volatile lets the double-checked creation in the getters publish a fully built DAO to other
    // threads.
    private volatile VideoDataList videoDataList;

    private volatile Mp3DataList mp3DataList;

    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            public void createAllTables(SupportSQLiteDatabase db) {
                // The columns mirror the entity fields. With AUTOINCREMENT, the id of a deleted
                // row is never handed out again.
                db.execSQL("CREATE TABLE IF NOT EXISTS `MyDataTypeVideo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `post_id` TEXT, `video_share_url` TEXT, `video_thumb_url` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `MyDataTypeMp3` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `post_id` TEXT, `sound_share_url` TEXT)");
            }

            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `MyDataTypeVideo`");
                db.execSQL("DROP TABLE IF EXISTS `MyDataTypeMp3`");
            }

            protected void onCreate(SupportSQLiteDatabase db) {
            }

            public void onOpen(SupportSQLiteDatabase db) {
                // Stores the opened database in the base class's field, then hands it to the
                // invalidation tracker, which sets up change tracking for the tables named in
                // createInvalidationTracker.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "tiktok-saver-identity-1", "tiktok-saver-legacy-1");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(openHelper).build());
    }

    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean there are no shadow tables and no views; only the two named
        // tables are watched.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "MyDataTypeVideo", "MyDataTypeMp3");
    }

    public void clearAllTables() {
        // The base class refuses to run this on the main thread, so callers such as
        // AppHost.clearDatabase run it on a worker.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Both deletes share one transaction, so on failure neither table is emptied.
            db.execSQL("DELETE FROM `MyDataTypeVideo`");
            db.execSQL("DELETE FROM `MyDataTypeMp3`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Once the transaction has ended, a full WAL checkpoint writes the deletions into the
            // main file. VACUUM, which SQLite refuses inside a transaction, runs only when no
            // outer transaction is still open.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    public VideoDataList getVideoDataList() {
        // The unsynchronized check skips the lock once the DAO exists. The second check, inside
        // the lock, stops two racing threads from each building one.
        if (videoDataList == null) {
            synchronized (this) {
                if (videoDataList == null) {
                    videoDataList = new VideoDataList_Impl(this);
                }
            }
        }
        return videoDataList;
    }

    public Mp3DataList getMp3DataList() {
        if (mp3DataList == null) {
            synchronized (this) {
                if (mp3DataList == null) {
                    mp3DataList = new Mp3DataList_Impl(this);
                }
            }
        }
        return mp3DataList;
    }
}
