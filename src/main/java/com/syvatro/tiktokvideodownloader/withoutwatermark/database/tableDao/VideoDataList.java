/*
 * Room DAO contract for the video table: single-entity insert, delete and update, delete by key, a
 * one-shot list read, and an observable list with the highest key first. VideoDataList_Impl
 * implements each method.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.database.tableDao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeVideo;

import java.util.List;

@Dao
public interface VideoDataList {

    @Insert
    void insert(MyDataTypeVideo myDataType);

    @Delete
    void delete(MyDataTypeVideo myDataType);

    @Update
    void update(MyDataTypeVideo myDataType);

    /**
     * :i binds the int argument; an id with no matching row leaves the table unchanged.
     */
    @Query("DELETE FROM MyDataTypeVideo WHERE id = :i")
    void deleteById(int i);

    @Query("SELECT * FROM MyDataTypeVideo")
    List<MyDataTypeVideo> getAllVideo();

    @Query("SELECT * from MyDataTypeVideo order by id desc")
    LiveData<List<MyDataTypeVideo>> getAllVideoLive();

}
