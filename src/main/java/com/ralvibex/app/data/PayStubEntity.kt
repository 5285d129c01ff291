package com.ralvibex.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Money fields hold whole cents so totals stay exact; id 0 means not yet saved.
 */
@Entity(tableName = "pay_stubs")
data class PayStubEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    /** Fecha en que cobraste el cheque, en millis. */
    val payDateMs: Long,
    val myHours: Double,
    /** La tarifa por contrato que decía el talón, en CENTAVOS / h. */
    val contractRateCents: Long,
    /** Bruto según el talón, en CENTAVOS. */
    val grossCents: Long,
    val deductionsCents: Long,
    val netCents: Long,
    val note: String = "",
    /** Ruta de la foto del talón para evidencia. */
    val photoPath: String? = null
)
