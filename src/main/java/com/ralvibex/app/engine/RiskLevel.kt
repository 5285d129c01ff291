/*
 * Defines three risk grades, whose enum ordinal order runs LOW, MEDIUM, HIGH.
 */
package com.ralvibex.app.engine

enum class RiskLevel { LOW, MEDIUM, HIGH }
