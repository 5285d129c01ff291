package com.ralvibex.app.guides

/** Iglesia: id, nombre, dirección, recurso de horarios y teléfono opcional. */
data class Church(
    val id: String,
    val name: String,
    val address: String,
    val times: Int,          // id del recurso string con los horarios
    val phoneDisplay: String?,   // teléfono para mostrar; null = ninguno
    val phoneDial: String?,      // solo digitos, tel:
)
