/*
 * Room entity for one saved sound row, stored in table MyDataTypeMp3. Mp3DataList_Impl reads and
 * writes its public fields directly, column by column.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.database.table;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class MyDataTypeMp3 {

    /**
     * Left at 0 on a new object: the insert statement turns 0 into NULL, so SQLite assigns the
     * next key.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int id;

    @ColumnInfo(name = "post_id")
    public String post_id;

    @ColumnInfo(name = "sound_share_url")
    public String sound_share_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getSound_share_url() {
        return sound_share_url;
    }

    public void setSound_share_url(String sound_share_url) {
        this.sound_share_url = sound_share_url;
    }
}
