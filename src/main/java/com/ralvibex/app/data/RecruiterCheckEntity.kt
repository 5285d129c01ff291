package com.ralvibex.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Una lectura de riesgo. */
@Entity(tableName = "recruiter_checks")
data class RecruiterCheckEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val answers: String,
    val score: Int,
    val level: String,
    val createdAt: Long = System.currentTimeMillis()
)
