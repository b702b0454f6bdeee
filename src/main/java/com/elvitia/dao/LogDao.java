/*
 * Stores the log rows and lets callers clear them.
 */
package com.elvitia.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.elvitia.models.Log;

import java.util.List;

@Dao
public interface LogDao {
    /**
     * Ids increase on each insert, so this returns the oldest entry first.
     */
    @Query("SELECT * FROM logs ORDER BY id")
    List<Log> getAllLogs();

    @Insert
    void insertLog(Log log);

    /**
     * Removes every log row.
     */
    @Query("DELETE FROM logs")
    void deleteAllLogs();
}
