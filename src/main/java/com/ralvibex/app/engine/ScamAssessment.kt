/*
 * Holds a scored scam verdict whose steps are derived from it.
 */
package com.ralvibex.app.engine

data class ScamAssessment(
    val score: Int,
    val level: RiskLevel,
    val signals: List<ScamSignal>,
) {
    /**
     * Computed on first read, then reused; ScamEngine receives this whole assessment.
     */
    val steps: List<Step> by lazy { ScamEngine.stepsFor(this) }
}
