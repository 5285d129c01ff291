/*
 * Room data access for saved risk checks: lists them newest first by creation time, inserts,
 * deletes and counts them.
 */
package com.ralvibex.app.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RecruiterCheckDao {
    @Query("SELECT * FROM recruiter_checks ORDER BY createdAt DESC") suspend fun all(): List<RecruiterCheckEntity>
    /**
     * With REPLACE, inserting a row whose id already exists overwrites that row, while id 0 lets
     * Room generate a new id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun insert(c: RecruiterCheckEntity): Long
    /**
     * Removes the row whose primary key matches the given entity.
     */
    @Delete suspend fun delete(c: RecruiterCheckEntity)
    @Query("SELECT COUNT(*) FROM recruiter_checks") suspend fun count(): Int
}
