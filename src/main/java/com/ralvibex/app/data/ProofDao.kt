/*
 * Room data access for the proofs table: lists proofs newest first by date, inserts them and
 * deletes by id.
 */
package com.ralvibex.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface ProofDao {
    @Query("SELECT * FROM proofs ORDER BY dateMs DESC") suspend fun all(): List<ProofEntity>
    @Insert suspend fun insert(p: ProofEntity): Long
    /**
     * Deleting an id that matches no row does nothing.
     */
    @Query("DELETE FROM proofs WHERE id = :id") suspend fun delete(id: Long)
}
