/*
 * Checks Num.parse on amounts as people type them. Dollar signs, spaces and grouping are ignored,
 * and the decimal separator is inferred. Values outside 0 to one billion give null.
 */
package com.ralvibex.app.engine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class NumTest {

    private fun n(s: String) = Num.parse(s)

    @Test
    fun `human amounts with dollar sign spaces and grouping`() {
        listOf("2800", "2,800", "2800.00", "\$2800", "28 00", " \$ 2 800 ").forEach {
            assertEquals(it, 2800.0, n(it)!!, 0.0)
        }
    }

    @Test
    fun `with both separators the last one is the decimal point`() {
        // The last separator is the decimal point, and earlier dots or commas are grouping.
        assertEquals(1234.56, n("1.234,56")!!, 1e-9)
        assertEquals(1234.56, n("1,234.56")!!, 1e-9)
        assertEquals(1234567.89, n("1.234.567,89")!!, 1e-9)
    }

    @Test
    fun `a single comma is grouping only with a digit before and three after`() {
        // ",500" has no digit before the comma, so it reads as 0.5. "2,80", "2,8" and "12,3456"
        // lack exactly three digits after it.
        assertEquals(0.5, n(",500")!!, 1e-9)
        assertEquals(2.8, n("2,80")!!, 1e-9)
        assertEquals(2.8, n("2,8")!!, 1e-9)
        assertEquals(12.3456, n("12,3456")!!, 1e-9)
        assertNull(n("1,234,567")) // more than one comma: each is a decimal point
    }

    @Test
    fun `only amounts from 0 to one billion parse`() {
        assertEquals(0.0, n("0")!!, 0.0)
        assertEquals(1_000_000_000.0, n("1000000000")!!, 0.0)
        assertNull(n("1000000000.01"))
        assertNull(n("-5"))
        // NaN and Infinity are refused, so only finite typed numbers count.
        listOf("", "   ", "\$", "abc", "NaN", "Infinity").forEach { assertNull(it, n(it)) }
    }
}
