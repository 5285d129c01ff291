/*
 * Room queries to list, add and remove family contacts.
 */
package com.ralvibex.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface ContactDao {
    @Query("SELECT * FROM family_contacts ORDER BY name ASC") suspend fun all(): List<ContactEntity>

    @Insert
    suspend fun insert(contact: ContactEntity): Long

    /**
     * A missing id deletes nothing.
     */
    @Query("DELETE FROM family_contacts WHERE id = :id")
    suspend fun delete(id: Long)
}
