/*
 * One scoring contribution; answer is null for name-based reasons.
 */
package com.ralvibex.app.engine

data class RecruiterReason(val id: String, val points: Int, val hard: Boolean, val answer: Answer? = null)
