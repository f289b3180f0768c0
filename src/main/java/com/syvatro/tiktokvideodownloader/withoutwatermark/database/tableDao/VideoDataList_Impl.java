/*
 * Runs SQLite reads and writes on table MyDataTypeVideo through one shared RoomDatabase. The
 * constructor prepares an insert, a delete and an update adapter plus a reusable delete-by-id
 * statement. Each write method wraps its statement in a transaction: setTransactionSuccessful runs
 * only after the statement succeeds, and endTransaction always runs, so a failure rolls back.
 * getAllVideo reads the table once on the calling thread. getAllVideoLive reruns the same row
 * mapping on the query executor after every reported change to the table and publishes each result
 * through LiveData.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.database.tableDao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeVideo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoDataList_Impl implements VideoDataList {
    // Shared by all methods, so they use the same transaction and invalidation tracker.
    public final RoomDatabase videoDataBase;

    private final EntityInsertionAdapter insertVideoDataAdp;

    private final EntityDeletionOrUpdateAdapter deleteVideoDataAdp;

    private final EntityDeletionOrUpdateAdapter updateVideoDataAdp;

    private final SharedSQLiteStatement deleteByIdStatement;

    public VideoDataList_Impl(RoomDatabase roomDatabase) {
        this.videoDataBase = roomDatabase;
        this.insertVideoDataAdp = new EntityInsertionAdapter<MyDataTypeVideo>(roomDatabase) {
            public String createQuery() {
                // nullif(?, 0) maps id 0 to NULL, so SQLite chooses the key. An object with id 0
                // gets a new row key, while an explicit id that already exists aborts with a
                // constraint exception.
                return "INSERT OR ABORT INTO `MyDataTypeVideo`(`id`,`post_id`,`video_share_url`,`video_thumb_url`) VALUES (nullif(?, 0),?,?,?)";
            }

            // Positions 1 to 4 follow the query's column order; any null string is bound as SQL
            // NULL through bindNull.
            public void bind(SupportSQLiteStatement supportSQLiteStatement, MyDataTypeVideo myDataTypeVideo) {
                supportSQLiteStatement.bindLong(1, myDataTypeVideo.id);
                if (myDataTypeVideo.post_id == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, myDataTypeVideo.post_id);
                }
                if (myDataTypeVideo.video_share_url == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, myDataTypeVideo.video_share_url);
                }
                if (myDataTypeVideo.video_thumb_url == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, myDataTypeVideo.video_thumb_url);
                }
            }
        };
        this.deleteVideoDataAdp = new EntityDeletionOrUpdateAdapter<MyDataTypeVideo>(roomDatabase) {
            public String createQuery() {
                // Only the id selects the row; post_id and the URLs on the passed object are not
                // compared.
                return "DELETE FROM `MyDataTypeVideo` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, MyDataTypeVideo myDataTypeVideo) {
                supportSQLiteStatement.bindLong(1, myDataTypeVideo.id);
            }
        };
        this.updateVideoDataAdp = new EntityDeletionOrUpdateAdapter<MyDataTypeVideo>(roomDatabase) {
            public String createQuery() {
                // The id fills both position 1 and position 5, so the key is rewritten to itself;
                // an id with no row updates nothing.
                return "UPDATE OR ABORT `MyDataTypeVideo` SET `id` = ?,`post_id` = ?,`video_share_url` = ?,`video_thumb_url` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, MyDataTypeVideo myDataTypeVideo) {
                supportSQLiteStatement.bindLong(1, myDataTypeVideo.id);
                if (myDataTypeVideo.post_id == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, myDataTypeVideo.post_id);
                }
                if (myDataTypeVideo.video_share_url == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, myDataTypeVideo.video_share_url);
                }
                if (myDataTypeVideo.video_thumb_url == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, myDataTypeVideo.video_thumb_url);
                }
                supportSQLiteStatement.bindLong(5, myDataTypeVideo.id);
            }
        };
        // A single compiled statement is reused across deleteById calls, and each caller must
        // release it after use.
        this.deleteByIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @NonNull
            public String createQuery() {
                return "DELETE FROM MyDataTypeVideo WHERE id = ?";
            }
        };
    }

    // Void return, so callers do not learn the key SQLite assigned.
    public void insert(MyDataTypeVideo myDataTypeVideo) {
        this.videoDataBase.beginTransaction();
        try {
            // An exception here skips setTransactionSuccessful, and endTransaction then rolls the
            // insert back.
            this.insertVideoDataAdp.insert(myDataTypeVideo);
            this.videoDataBase.setTransactionSuccessful();
        } finally {
            this.videoDataBase.endTransaction();
        }
    }

    public void delete(MyDataTypeVideo myDataTypeVideo) {
        this.videoDataBase.beginTransaction();
        try {
            // The row count returned by handle is not used.
            this.deleteVideoDataAdp.handle(myDataTypeVideo);
            this.videoDataBase.setTransactionSuccessful();
        } finally {
            this.videoDataBase.endTransaction();
        }
    }

    public void update(MyDataTypeVideo myDataTypeVideo) {
        this.videoDataBase.beginTransaction();
        try {
            // Overwrites every column of the matched row, including setting nullable URLs to NULL
            // when the object's fields are null.
            this.updateVideoDataAdp.handle(myDataTypeVideo);
            this.videoDataBase.setTransactionSuccessful();
        } finally {
            this.videoDataBase.endTransaction();
        }
    }

    public void deleteById(int i) {
        // Taken before beginTransaction and handed back in finally after endTransaction, so the
        // shared statement is returned on success and on failure.
        SupportSQLiteStatement statement = this.deleteByIdStatement.acquire();
        this.videoDataBase.beginTransaction();
        try {
            statement.bindLong(1, i);
            // Rows affected are not checked; a missing id just deletes 0 rows.
            statement.executeUpdateDelete();
            this.videoDataBase.setTransactionSuccessful();
        } finally {
            this.videoDataBase.endTransaction();
            this.deleteByIdStatement.release(statement);
        }
    }

    public List<MyDataTypeVideo> getAllVideo() {
        // Pooled query with 0 arguments, released together with the cursor in finally.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM MyDataTypeVideo", 0);
        Cursor cursor = this.videoDataBase.query(query);
        try {
            // Looked up by name once per call; a missing column throws IllegalArgumentException
            // before any row is read.
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int postIdIndex = cursor.getColumnIndexOrThrow("post_id");
            int videoShareUrlIndex = cursor.getColumnIndexOrThrow("video_share_url");
            int videoThumbUrlIndex = cursor.getColumnIndexOrThrow("video_thumb_url");
            // Presized from the cursor count; no rows gives an empty list.
            ArrayList<MyDataTypeVideo> arrayList = new ArrayList<>(cursor.getCount());
            // Without ORDER BY, the list follows whatever order SQLite returns.
            while (cursor.moveToNext()) {
                MyDataTypeVideo myDataTypeVideo = new MyDataTypeVideo();
                myDataTypeVideo.id = cursor.getInt(idIndex);
                myDataTypeVideo.post_id = cursor.getString(postIdIndex);
                myDataTypeVideo.video_share_url = cursor.getString(videoShareUrlIndex);
                // A NULL thumbnail column comes back as a null field.
                myDataTypeVideo.video_thumb_url = cursor.getString(videoThumbUrlIndex);
                arrayList.add(myDataTypeVideo);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public LiveData<List<MyDataTypeVideo>> getAllVideoLive() {
        // Held for the lifetime of the LiveData and reused on each recompute, so release waits
        // until finalize.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from MyDataTypeVideo order by id desc", 0);
        // compute runs on the database query executor, first when the LiveData becomes active and
        // again after each invalidate call.
        return new ComputableLiveData<List<MyDataTypeVideo>>(this.videoDataBase.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            public List<MyDataTypeVideo> compute() {
                // Lazily registered on the first compute, so each LiveData instance gets exactly
                // one tracker observer.
                if (this._observer == null) {
                    this._observer = new InvalidationTracker.Observer("MyDataTypeVideo") {
                        public void onInvalidated(@NonNull Set<String> set) {
                            // A write to MyDataTypeVideo from any DAO call on this database
                            // triggers a recompute and a new list value.
                            invalidate();
                        }
                    };
                    // Added as a weak observer, so the tracker's reference alone does not keep
                    // this LiveData alive.
                    VideoDataList_Impl.this.videoDataBase.getInvalidationTracker().addWeakObserver(this._observer);
                }
                // Sorted id descending: stored ids 4, 9, 2 come back as 9, 4, 2.
                Cursor cursor = VideoDataList_Impl.this.videoDataBase.query(query);
                try {
                    int idIndex = cursor.getColumnIndexOrThrow("id");
                    int postIdIndex = cursor.getColumnIndexOrThrow("post_id");
                    int videoShareUrlIndex = cursor.getColumnIndexOrThrow("video_share_url");
                    int videoThumbUrlIndex = cursor.getColumnIndexOrThrow("video_thumb_url");
                    ArrayList<MyDataTypeVideo> arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        MyDataTypeVideo myDataTypeVideo = new MyDataTypeVideo();
                        myDataTypeVideo.id = cursor.getInt(idIndex);
                        myDataTypeVideo.post_id = cursor.getString(postIdIndex);
                        myDataTypeVideo.video_share_url = cursor.getString(videoShareUrlIndex);
                        myDataTypeVideo.video_thumb_url = cursor.getString(videoThumbUrlIndex);
                        arrayList.add(myDataTypeVideo);
                    }
                    return arrayList;
                } finally {
                    // The cursor closes after each compute, but the query object is kept for the
                    // next one.
                    cursor.close();
                }
            }

            public void finalize() {
                query.release();
            }
        }.getLiveData();
    }
}
