/*
 * Stores the gateway's API users and checks their credentials.
 */
package com.elvitia.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Upsert;

import com.elvitia.models.User;

import java.util.List;

@Dao
public interface UserDao {
    @Query("SELECT * FROM users ORDER BY id")
    List<User> getAllUsers();

    @Upsert
    void upsert(User user);

    /**
     * Does nothing if no row has that id.
     */
    @Query("DELETE FROM users WHERE id = :id")
    void deleteUserById(Integer id);

    /**
     * Exact match on both name and password; the result is null when nothing matches, and only one
     * row is returned if there are duplicates.
     */
    @Query("SELECT * FROM users WHERE name = :name AND password = :password LIMIT 1")
    User getUser(String name, String password);
}
