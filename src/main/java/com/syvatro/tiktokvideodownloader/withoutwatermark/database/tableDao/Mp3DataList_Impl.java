/*
 * Runs SQLite reads and writes on table MyDataTypeMp3 through one shared RoomDatabase. The
 * constructor prepares one statement holder for each kind of write. insert, delete, update and
 * deleteById each bind entity fields inside a begin, setTransactionSuccessful, end sequence, so a
 * thrown error skips the success mark and the change rolls back. getAllSound maps rows to new
 * MyDataTypeMp3 objects on the calling thread. getAllSoundLive repeats the same mapping on the
 * database query executor whenever the table is reported changed.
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

import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeMp3;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Mp3DataList_Impl implements Mp3DataList {
    // Every method goes through this database, so all calls share its transactions and its
    // invalidation tracker.
    public final RoomDatabase mainDataBase;

    private final EntityInsertionAdapter insertMp3DataAdp;

    private final EntityDeletionOrUpdateAdapter deleteMp3DataAdp;

    private final EntityDeletionOrUpdateAdapter updateMp3DataAdapter;

    private final SharedSQLiteStatement deleteByIdStatement;

    public Mp3DataList_Impl(RoomDatabase roomDatabase) {
        this.mainDataBase = roomDatabase;
        this.insertMp3DataAdp = new EntityInsertionAdapter<MyDataTypeMp3>(roomDatabase) {
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the key. A fresh
                // object with id 0 gets a new key. An object with id 7 is inserted as 7, and if 7
                // already exists the insert aborts with a constraint error.
                return "INSERT OR ABORT INTO `MyDataTypeMp3`(`id`,`post_id`,`sound_share_url`) VALUES (nullif(?, 0),?,?)";
            }

            // Positions 1 to 3 follow the column list in the query; null strings go through
            // bindNull instead of bindString.
            public void bind(SupportSQLiteStatement supportSQLiteStatement, MyDataTypeMp3 myDataTypeMp3) {
                supportSQLiteStatement.bindLong(1, myDataTypeMp3.id);
                if (myDataTypeMp3.post_id == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, myDataTypeMp3.post_id);
                }
                if (myDataTypeMp3.sound_share_url == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, myDataTypeMp3.sound_share_url);
                }
            }
        };
        this.deleteMp3DataAdp = new EntityDeletionOrUpdateAdapter<MyDataTypeMp3>(roomDatabase) {
            public String createQuery() {
                // Matches on id alone, so the other field values on the passed object play no
                // part; if no row matches, nothing is deleted.
                return "DELETE FROM `MyDataTypeMp3` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, MyDataTypeMp3 myDataTypeMp3) {
                supportSQLiteStatement.bindLong(1, myDataTypeMp3.id);
            }
        };
        this.updateMp3DataAdapter = new EntityDeletionOrUpdateAdapter<MyDataTypeMp3>(roomDatabase) {
            public String createQuery() {
                // The id is bound twice, at 1 as the new value and at 4 as the row to match, so
                // the key never changes. For example, id 5 gives SET id = 5 ... WHERE id = 5.
                return "UPDATE OR ABORT `MyDataTypeMp3` SET `id` = ?,`post_id` = ?,`sound_share_url` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, MyDataTypeMp3 myDataTypeMp3) {
                supportSQLiteStatement.bindLong(1, myDataTypeMp3.id);
                if (myDataTypeMp3.post_id == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, myDataTypeMp3.post_id);
                }
                if (myDataTypeMp3.sound_share_url == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, myDataTypeMp3.sound_share_url);
                }
                supportSQLiteStatement.bindLong(4, myDataTypeMp3.id);
            }
        };
        // A single compiled statement is reused across deleteById calls, and each caller must
        // release it after use.
        this.deleteByIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @NonNull
            public String createQuery() {
                return "DELETE FROM MyDataTypeMp3 WHERE id = ?";
            }
        };
    }

    // Returns nothing, so the key SQLite assigned does not reach the caller through this method.
    public void insert(MyDataTypeMp3 myDataTypeMp3) {
        this.mainDataBase.beginTransaction();
        try {
            // If this throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // insert back.
            this.insertMp3DataAdp.insert(myDataTypeMp3);
            this.mainDataBase.setTransactionSuccessful();
        } finally {
            this.mainDataBase.endTransaction();
        }
    }

    public void delete(MyDataTypeMp3 myDataTypeMp3) {
        this.mainDataBase.beginTransaction();
        try {
            // The count of deleted rows returned by handle is discarded.
            this.deleteMp3DataAdp.handle(myDataTypeMp3);
            this.mainDataBase.setTransactionSuccessful();
        } finally {
            this.mainDataBase.endTransaction();
        }
    }

    public void update(MyDataTypeMp3 myDataTypeMp3) {
        this.mainDataBase.beginTransaction();
        try {
            this.updateMp3DataAdapter.handle(myDataTypeMp3);
            this.mainDataBase.setTransactionSuccessful();
        } finally {
            this.mainDataBase.endTransaction();
        }
    }

    public void deleteById(int i) {
        // Acquired before the transaction and released in finally after it ends, so the shared
        // statement comes back even when execution throws.
        SupportSQLiteStatement statement = this.deleteByIdStatement.acquire();
        this.mainDataBase.beginTransaction();
        try {
            statement.bindLong(1, i);
            // The affected-row count is ignored; an unknown id simply affects 0 rows.
            statement.executeUpdateDelete();
            this.mainDataBase.setTransactionSuccessful();
        } finally {
            this.mainDataBase.endTransaction();
            this.deleteByIdStatement.release(statement);
        }
    }

    public List<MyDataTypeMp3> getAllSound() {
        // Takes a pooled query with 0 bind arguments, which finally returns to the pool.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM MyDataTypeMp3", 0);
        Cursor cursor = this.mainDataBase.query(query);
        try {
            // Throws IllegalArgumentException if a named column is absent from the result.
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int postIdIndex = cursor.getColumnIndexOrThrow("post_id");
            int soundShareUrlIndex = cursor.getColumnIndexOrThrow("sound_share_url");
            // The row count presizes the list; an empty table yields an empty list, not null.
            ArrayList<MyDataTypeMp3> arrayList = new ArrayList<>(cursor.getCount());
            // No ORDER BY, so row order is whatever SQLite returns.
            while (cursor.moveToNext()) {
                MyDataTypeMp3 myDataTypeMp3 = new MyDataTypeMp3();
                myDataTypeMp3.id = cursor.getInt(idIndex);
                // getString yields null for an SQL NULL value.
                myDataTypeMp3.post_id = cursor.getString(postIdIndex);
                myDataTypeMp3.sound_share_url = cursor.getString(soundShareUrlIndex);
                arrayList.add(myDataTypeMp3);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public LiveData<List<MyDataTypeMp3>> getAllSoundLive() {
        // Acquired once and reused by every recompute, so it is released in finalize rather than
        // after each run.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from MyDataTypeMp3 order by id desc", 0);
        // ComputableLiveData runs compute on this executor when the LiveData becomes active and
        // again after each invalidate.
        return new ComputableLiveData<List<MyDataTypeMp3>>(this.mainDataBase.getQueryExecutor()) {
            private InvalidationTracker.Observer observer;

            public List<MyDataTypeMp3> compute() {
                // Created and registered on the first compute only, so later recomputes add no
                // extra observers.
                if (this.observer == null) {
                    this.observer = new InvalidationTracker.Observer("MyDataTypeMp3") {
                        public void onInvalidated(@NonNull Set<String> set) {
                            // Any change to MyDataTypeMp3 marks the value stale and schedules
                            // another compute, which emits a fresh list.
                            invalidate();
                        }
                    };
                    // Registered weakly, so the tracker's reference alone does not keep this
                    // LiveData alive.
                    Mp3DataList_Impl.this.mainDataBase.getInvalidationTracker().addWeakObserver(this.observer);
                }
                // Sorted id descending: ids 1, 2, 3 come back as 3, 2, 1, which with auto-assigned
                // keys puts the latest insert first.
                Cursor cursor = Mp3DataList_Impl.this.mainDataBase.query(query);
                try {
                    int idIndex = cursor.getColumnIndexOrThrow("id");
                    int postIdIndex = cursor.getColumnIndexOrThrow("post_id");
                    int soundShareUrlIndex = cursor.getColumnIndexOrThrow("sound_share_url");
                    ArrayList<MyDataTypeMp3> arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        MyDataTypeMp3 myDataTypeMp3 = new MyDataTypeMp3();
                        myDataTypeMp3.id = cursor.getInt(idIndex);
                        myDataTypeMp3.post_id = cursor.getString(postIdIndex);
                        myDataTypeMp3.sound_share_url = cursor.getString(soundShareUrlIndex);
                        arrayList.add(myDataTypeMp3);
                    }
                    return arrayList;
                } finally {
                    // Only the cursor is closed; the query object stays for the next compute.
                    cursor.close();
                }
            }

            public void finalize() {
                query.release();
            }
        }.getLiveData();
    }
}
