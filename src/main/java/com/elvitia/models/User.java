package com.elvitia.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * An API user of the gateway. A null id makes a new row; checked means the user is enabled.
 */
@Entity(tableName = "users")
public class User {
    @PrimaryKey(autoGenerate = true)
    private final Integer id;
    private final String name;
    private final String password;
    private final boolean checked;

    public User(Integer id, String name, String password, boolean checked) {
        this.id = id;
        this.name = name;
        this.password = password;
        this.checked = checked;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public boolean getChecked() {
        return checked;
    }
}
