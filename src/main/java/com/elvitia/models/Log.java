/*
 * Room entity for one log line.
 */
package com.elvitia.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the error and activity log.
 */
@Entity(tableName = "logs")
public class Log {
    /**
     * The id stays 0 until the row is inserted; with autoGenerate, Room treats 0 as unset and
     * assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private final String message;
    /**
     * Stored as given, as text; list order comes from id, not from this value.
     */
    private final String timestamp;

    public Log(String message, String timestamp) {
        this.message = message;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
