package com.ralvibex.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

// Un documento del vault: ruta al fichero cifrado + tipo + etiqueta + fecha de alta.
@Entity(tableName = "vault_docs")
data class VaultDocEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val type: String,
    val label: String = "",
    val encPath: String,
    val createdMs: Long = System.currentTimeMillis()
)
