package com.ralvibex.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

// Traspasos registrados a mano por el usuario.
@Entity(tableName = "transfers")
data class TransferEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val amountCents: Long,
    val dateMs: Long,
    val recipient: String,
    val purpose: String = "",
    val note: String = "",
    val receiptPath: String? = null   // ruta del resguardo del traspaso, si lo hay
)
