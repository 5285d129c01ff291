/*
 * Outcome of evaluate: capped score, level, and every contributing reason.
 */
package com.ralvibex.app.engine

data class RecruiterResult(val score: Int, val level: RecruiterLevel, val reasons: List<RecruiterReason>)
