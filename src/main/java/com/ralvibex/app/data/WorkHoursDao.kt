/*
 * Room access to work_hours: listing is newest day first, and rows are removed by id.
 */
package com.ralvibex.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface WorkHoursDao {
    @Query("SELECT * FROM work_hours ORDER BY dayEpoch DESC")
    suspend fun all(): List<WorkHoursEntity>

    /**
     * With the default conflict strategy, inserting an id that already exists aborts with an
     * error.
     */
    @Insert
    suspend fun insert(h: WorkHoursEntity): Long

    @Query("DELETE FROM work_hours WHERE id = :id")
    suspend fun delete(id: Long)
}
