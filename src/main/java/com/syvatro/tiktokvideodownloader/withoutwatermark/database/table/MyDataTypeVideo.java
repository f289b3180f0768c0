/*
 * Room entity for one saved video row, with an auto-assigned key and three text columns, that can
 * also travel between Android components inside a Parcel. VideoDataList_Impl builds instances with
 * the no-argument constructor and fills the public fields straight from cursor rows. Parcel
 * transfer goes out through writeToParcel and back through CREATOR and the Parcel constructor.
 * Those two sides must handle the same four fields in the same order: int id first, then post_id,
 * video_share_url and video_thumb_url.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.database.table;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class MyDataTypeVideo implements Parcelable {

    /**
     * 0 means not yet stored: on insert it is bound through nullif, so SQLite picks the key.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int id;

    @ColumnInfo(name = "post_id")
    public String post_id;

    @ColumnInfo(name ="video_share_url")
    public String video_share_url;

    @ColumnInfo(name = "video_thumb_url")
    public String video_thumb_url;


    /**
     * Reads in exactly the order writeToParcel writes; swapping two reads, or adding a field on
     * only one side, shifts every later value.
     */
    protected MyDataTypeVideo(Parcel in) {
        id = in.readInt();
        post_id = in.readString();
        video_share_url = in.readString();
        video_thumb_url = in.readString();
    }

    /**
     * Needed by the DAO, which creates an empty object for each cursor row and then sets the
     * fields.
     */
    public MyDataTypeVideo() {

    }

    /**
     * Parcelable needs this static field to rebuild objects and typed arrays from a Parcel.
     */
    public static final Creator<MyDataTypeVideo> CREATOR = new Creator<MyDataTypeVideo>() {
        @Override
        public MyDataTypeVideo createFromParcel(Parcel in) {
            return new MyDataTypeVideo(in);
        }

        @Override
        public MyDataTypeVideo[] newArray(int size) {
            return new MyDataTypeVideo[size];
        }
    };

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

    public String getVideo_share_url() {
        return video_share_url;
    }

    public void setVideo_share_url(String video_share_url) {
        this.video_share_url = video_share_url;
    }

    public String getVideo_thumb_url() {
        return video_thumb_url;
    }

    public void setVideo_thumb_url(String video_thumb_url) {
        this.video_thumb_url = video_thumb_url;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(post_id);
        dest.writeString(video_share_url);
        dest.writeString(video_thumb_url);
    }
}
