package com.ralvibex.app.ui

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color

/**
 * Una entrada de la cuadricula "Mas": simbolo, titulo, color y la
 * accion que se ejecuta al pulsarla.
 */
data class Tile(
    val symbol: String,
    @StringRes val title: Int,
    val color: Color,
    val go: () -> Unit,
)
