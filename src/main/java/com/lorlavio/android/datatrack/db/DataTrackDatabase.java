/*
 * The Room database behind the tracker: a single data_event table of DataEvent rows at schema
 * version 1.
 */
package com.lorlavio.android.datatrack.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.lorlavio.android.datatrack.db.dao.DataEventDao;
import com.lorlavio.android.datatrack.db.entity.DataEvent;

@Database(entities = {DataEvent.class}, version = 1, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class DataTrackDatabase extends RoomDatabase {
    // Room supplies this DAO's implementation.
    public abstract DataEventDao dataEventDao();
}
