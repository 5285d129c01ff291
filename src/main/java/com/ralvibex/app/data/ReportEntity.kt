package com.ralvibex.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Reporte guardado: qué se analizó, para repetir el veredicto.
 * [isExample]=true marca los ejemplos.
 */
@Entity(tableName = "reports")
data class ReportEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val amountUsd: Int = 0,
    val whatHappened: String = "",
    val messages: String,                      // conversación
    val isExample: Boolean = false,
    val createdAt: Long = System.currentTimeMillis()
)
