package com.lorlavio.android.datatrack.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One tracked record waiting for upload: its category and the whole record as JSON.
 */
@Entity(tableName = "data_event")
public class DataEvent {
    @PrimaryKey(autoGenerate = true)
    public long id;
    @NonNull
    public String category;
    @NonNull
    public String data;
    public Date createTime;

    public DataEvent(@NonNull String category, @NonNull String data, Date createTime) {
        this.category = category;
        this.data = data;
        this.createTime = createTime;
    }
}
