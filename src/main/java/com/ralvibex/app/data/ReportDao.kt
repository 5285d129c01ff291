/*
 * Room data access for saved reports: lists them newest first, looks one up by id, inserts,
 * deletes by id and counts them.
 */
package com.ralvibex.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface ReportDao {
    @Query("SELECT * FROM reports ORDER BY createdAt DESC") suspend fun all(): List<ReportEntity>
    /**
     * Returns null when no report has that id.
     */
    @Query("SELECT * FROM reports WHERE id = :id") suspend fun get(id: Long): ReportEntity?
    @Insert suspend fun insert(r: ReportEntity): Long
    @Query("DELETE FROM reports WHERE id = :id") suspend fun delete(id: Long)
    /**
     * Counts every report, examples included.
     */
    @Query("SELECT COUNT(*) FROM reports") suspend fun count(): Int
}
