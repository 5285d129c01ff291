package com.ralvibex.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * PRUEBAS / EVIDENCIA registradas por el usuario.
 */
@Entity(tableName = "proofs")
data class ProofEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val dateMs: Long,
    val description: String,
    /** Valor monetario en CENTAVOS. 0 = sin valor monetario. */
    val valueCents: Long = 0,
    /** Ruta local de la foto. */
    val photoPath: String? = null
)
