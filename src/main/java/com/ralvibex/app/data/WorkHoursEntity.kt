package com.ralvibex.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

// Horas trabajadas en un día; note permite clasificar varias entradas del mismo día.
@Entity(tableName = "work_hours")
data class WorkHoursEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val dayEpoch: Long,
    val minutes: Int,     // minutos trabajados
    val note: String = ""
)
