package com.ralvibex.app.words

import java.time.LocalDate

/**
 * Picks one word deterministically by [date] over a list
 * (day 1 of the year = first entry).
 */
object DailyWord {

    fun indexFor(date: LocalDate, size: Int): Int {
        // Non-positive size yields 0.
        if (size <= 0) return 0
        // Wraps modulo size: with size 7, day 8 gives index 0 again.
        return (date.dayOfYear - 1) % size
    }

    fun pick(words: Array<String>, date: LocalDate): String {
        if (words.isEmpty()) return ""
        return words[indexFor(date, words.size)]
    }
}
