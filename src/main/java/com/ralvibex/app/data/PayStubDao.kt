/*
 * Room data access for the pay_stubs table.
 */
package com.ralvibex.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface PayStubDao {
    /**
     * Newest pay date first; rows with equal dates have no defined order.
     */
    @Query("SELECT * FROM pay_stubs ORDER BY payDateMs DESC") suspend fun all(): List<PayStubEntity>

    /**
     * Returns the new row's id.
     */
    @Insert suspend fun insert(s: PayStubEntity): Long

    @Query("DELETE FROM pay_stubs WHERE id = :id") suspend fun delete(id: Long)
}
