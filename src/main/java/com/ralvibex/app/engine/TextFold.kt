package com.ralvibex.app.engine

import java.text.Normalizer

/**
 * Normalizes message text for pattern matching and evidence quoting.
 */
object TextFold {

    // Strips combining marks so accented and plain input fold to the same key.
    private val marks = "\\p{M}+".toRegex()
    /**
     * "Deportación" folds to "deportacion", the form ScamPatterns is written in.
     */
    fun fold(s: String): String =
        Normalizer.normalize(s, Normalizer.Form.NFD).replace(marks, "").lowercase()

    // Splits after sentence punctuation or at line breaks; blank pieces are dropped.
    fun segments(s: String): List<String> =
        Regex("(?<=[.!?\u00a1\u00bf])\\s+|\\r?\\n").split(s)
            .map { it.trim() }
            .filter { it.isNotEmpty() }

    // Trimmed line, cut to 140 characters with an ellipsis.
    fun quote(line: String): String =
        line.trim().let { if (it.length > 140) it.take(137) + "..." else it }
}
