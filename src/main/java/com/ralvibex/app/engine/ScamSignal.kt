/*
 * Immutable record of one matched cue, with its points, hard flag and evidence.
 */
package com.ralvibex.app.engine

data class ScamSignal(
    val id: String,
    val points: Int,
    val hard: Boolean,
    val evidence: List<String>,
)
