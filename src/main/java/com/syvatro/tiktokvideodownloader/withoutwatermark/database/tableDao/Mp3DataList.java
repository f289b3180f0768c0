/*
 * Room DAO contract for the sound table: single-entity insert, delete and update, delete by key, a
 * one-shot list read, and an observable list with the newest key first. Mp3DataList_Impl
 * implements each method.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.database.tableDao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeMp3;

import java.util.List;

@Dao
public interface Mp3DataList {

    @Insert
    void insert(MyDataTypeMp3 myDataType);

    @Delete
    void delete(MyDataTypeMp3 myDataType);

    @Update
    void update(MyDataTypeMp3 myDataType);

    /**
     * :i binds the int argument; an id with no matching row deletes nothing.
     */
    @Query("DELETE FROM MyDataTypeMp3 WHERE id = :i")
    void deleteById(int i);

    @Query("SELECT * FROM MyDataTypeMp3")
    List<MyDataTypeMp3> getAllSound();

    @Query("SELECT * from MyDataTypeMp3 order by id desc")
    LiveData<List<MyDataTypeMp3>> getAllSoundLive();

}
