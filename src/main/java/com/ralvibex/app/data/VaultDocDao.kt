/*
 * Room access to vault_docs: inserts return the row id, listing is newest first by createdMs, and
 * deletes remove one id or every row.
 */
package com.ralvibex.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface VaultDocDao {
    /**
     * REPLACE overwrites a row whose id already exists instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(d: VaultDocEntity): Long

    @Query("SELECT * FROM vault_docs ORDER BY createdMs DESC")
    suspend fun all(): List<VaultDocEntity>

    @Query("DELETE FROM vault_docs WHERE id = :id")
    suspend fun delete(id: Long)

    @Query("DELETE FROM vault_docs")
    suspend fun deleteAll()
}
