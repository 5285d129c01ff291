/*
 * Checks DailyWord: the index is the day of the year minus one, modulo the list size, and 0 for a
 * size that is not positive. pick returns the word at that index, or "" for an empty array.
 */
package com.ralvibex.app.words

import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate

class DailyWordTest {

    @Test
    fun `index starts at day one and wraps modulo size`() {
        // January 1 is index 0, January 7 is 6, and January 8 wraps back to 0.
        assertEquals(0, DailyWord.indexFor(LocalDate.of(2023, 1, 1), 7))
        assertEquals(6, DailyWord.indexFor(LocalDate.of(2023, 1, 7), 7))
        assertEquals(0, DailyWord.indexFor(LocalDate.of(2023, 1, 8), 7))
        // December 31, 2024 is day 366, so the index is 365 % 7 = 1.
        assertEquals(365 % 7, DailyWord.indexFor(LocalDate.of(2024, 12, 31), 7)) // leap-year day 366
    }

    @Test
    fun `non-positive size gives index 0`() {
        assertEquals(0, DailyWord.indexFor(LocalDate.of(2023, 5, 5), 0))
        assertEquals(0, DailyWord.indexFor(LocalDate.of(2023, 5, 5), -3))
    }

    @Test
    fun `pick follows the index and an empty list gives an empty word`() {
        val words = arrayOf("a", "b", "c")
        assertEquals("a", DailyWord.pick(words, LocalDate.of(2023, 1, 1)))
        // January 3 gives index 2, "c", and January 4 gives 3 % 3 = 0, "a".
        assertEquals("c", DailyWord.pick(words, LocalDate.of(2023, 1, 3)))
        assertEquals("a", DailyWord.pick(words, LocalDate.of(2023, 1, 4)))
        assertEquals("", DailyWord.pick(emptyArray(), LocalDate.of(2023, 1, 4)))
    }
}
