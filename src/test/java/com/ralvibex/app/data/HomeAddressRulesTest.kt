/*
 * Pins down HomeAddressRules.clean. Both fields are trimmed and lose control characters, and the
 * address keeps only its non-blank lines joined by single breaks. A blank address or text over the
 * limits gives null.
 */
package com.ralvibex.app.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class HomeAddressRulesTest {

    @Test
    fun `address is trimmed per line, blank lines dropped, control characters stripped except line breaks`() {
        assertEquals(HomeAddress("Casa", "12 Main St\nApt 3"), HomeAddressRules.clean(" Casa ", " 12 Main St \n\n Apt 3\t"))
        // Bell, NUL, escape and tab vanish, and the label's line break is dropped outright. The
        // address's CRLF and whitespace-only line collapse to a single break.
        assertEquals(
            HomeAddress("Casa", "12 Main St\nApt 3"),
            HomeAddressRules.clean("Ca\nsa\u0007", "12\u0000 Main\u001b St\r\n  \r\nApt 3"),
        )
    }

    @Test
    fun `empty label is allowed but a blank address is not`() {
        assertEquals(HomeAddress("", "12 Main St"), HomeAddressRules.clean("  ", "12 Main St"))
        assertNull(HomeAddressRules.clean("Casa", ""))
        // Only whitespace and a NUL remain, and once stripped the address is blank.
        assertNull(HomeAddressRules.clean("Casa", " \n\t\n \u0000 "))
    }

    @Test
    fun `length limits apply to the cleaned text`() {
        val a300 = "a".repeat(HomeAddressRules.MAX_ADDRESS)
        val l40 = "b".repeat(HomeAddressRules.MAX_LABEL)
        // Outer spaces and trailing blank lines are removed before measuring, so text exactly at
        // both limits passes.
        assertEquals(HomeAddress(l40, a300), HomeAddressRules.clean("  $l40\t ", "  $a300  \n\n\n"))
        assertNull(HomeAddressRules.clean("x", a300 + "a"))
        assertNull(HomeAddressRules.clean(l40 + "b", "x"))
        // The joining line break counts toward the limit.
        assertNull(HomeAddressRules.clean("x", "a".repeat(150) + "\n" + "a".repeat(150)))
    }
}
