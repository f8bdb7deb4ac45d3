package com.lorlavio.android.datatrack.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.lorlavio.android.datatrack.db.entity.DataEvent;

import java.util.List;

@Dao
public interface DataEventDao {
    @Insert
    long insert(DataEvent event);

    /** The oldest records of a category, at most limit of them. */
    @Query("SELECT * FROM data_event WHERE category = :category ORDER BY id LIMIT :limit")
    List<DataEvent> getCanUploadList(String category, int limit);

    @Delete
    void delete(DataEvent event);
}
