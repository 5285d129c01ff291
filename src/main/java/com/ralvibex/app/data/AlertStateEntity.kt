package com.ralvibex.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Read/saved state for a smart alert, keyed by the bundled catalogue id. Flags only — never content. */
@Entity(tableName = "alert_states")
data class AlertStateEntity(
    @PrimaryKey val alertId: String,
    val read: Boolean = false,
    val saved: Boolean = false,
)
