/*
 * Room data access for the transfers table: lists transfers newest first by dateMs, inserts them
 * and deletes by id.
 */
package com.ralvibex.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface TransferDao {
    @Query("SELECT * FROM transfers ORDER BY dateMs DESC") suspend fun all(): List<TransferEntity>
    @Insert suspend fun insert(t: TransferEntity): Long
    /**
     * Deleting an id that matches no row does nothing.
     */
    @Query("DELETE FROM transfers WHERE id = :id") suspend fun delete(id: Long)
}
