package com.ralvibex.app.data

interface PayStubDao {
    suspend fun all(): List<PayStubEntity>

    /**
     * Returns the new row id, which the repository passes back to its callers.
     */
    suspend fun insert(s: PayStubEntity): Long

    suspend fun delete(id: Long)
}
