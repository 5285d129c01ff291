/*
 * Room queries reading and writing per-alert read/saved flags.
 */
package com.ralvibex.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AlertStateDao {
    @Query("SELECT * FROM alert_states") suspend fun all(): List<AlertStateEntity>
    /**
     * REPLACE overwrites an existing row with the same alertId entirely.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsert(state: AlertStateEntity)
}
