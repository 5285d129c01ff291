/*
 * Keeps the app's fixed Compose colours as constants in gold, cream, turquoise and dark groups.
 * Nothing here reads a theme or changes at runtime.
 */
package com.ralvibex.app.ui

import androidx.compose.ui.graphics.Color

/**
 * The palette, in one place.
 */
object Brand {

    /**
     * Each value is a hex ARGB literal, and the leading FF makes every colour fully opaque.
     */
    val Gold        = Color(0xFFE6B848)
    val GoldBright  = Color(0xFFF6D878)
    val GoldDeep    = Color(0xFFB08024)
    val OnGold      = Color(0xFF2B1E00)

    val Cream       = Color(0xFFFFF3D6)

    val Turquoise       = Color(0xFF005B78)
    val TurquoiseMid    = Color(0xFF0B4A5E)
    val TurquoiseBright = Color(0xFF4FD0E8)

    val Night           = Color(0xFF071A20)
    val Terracotta      = Color(0xFF5A2A1C)
    val GoldDark        = Color(0xFF4A3708)
}
