/*
 * Checks WageCheck.check on a pay stub. It compares gross with hours × rate within 1% (at least 1
 * USD), checks net against gross minus deductions within 0.5% (at least 1 USD), and flags
 * deductions above 30% of a positive gross. Negative, non-finite or out-of-range inputs give null
 * instead of a result.
 */
package com.ralvibex.app.engine

import com.ralvibex.app.engine.WageCheck.Flag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class WageCheckTest {

    /**
     * By default net is gross minus deductions, so only the flag under test can fire.
     */
    private fun flags(hours: Double, rate: Double, gross: Double, ded: Double = 0.0, net: Double = gross - ded) =
        WageCheck.check(WageCheck.Input(hours, rate, gross, ded, net))!!.flags

    @Test
    fun `gross is compared with hours times rate within 1 percent, minimum 1 USD`() {
        // 40 × 15 = 600 expected, and 590 is 10 under, beyond the margin of 6.
        val r = WageCheck.check(WageCheck.Input(40.0, 15.0, 590.0, 0.0, 590.0))!!
        assertEquals(600.0, r.expectedGrossUsd, 1e-9)
        assertEquals(-10.0, r.differenceUsd, 1e-9)
        assertEquals(listOf(Flag.GROSS_LOWER), r.flags)
        // 600 expected: margin 6.
        assertEquals(emptyList<Flag>(), flags(40.0, 15.0, 594.0))
        assertEquals(emptyList<Flag>(), flags(40.0, 15.0, 606.0))
        assertEquals(listOf(Flag.GROSS_LOWER), flags(40.0, 15.0, 593.9))
        assertEquals(listOf(Flag.GROSS_HIGHER), flags(40.0, 15.0, 606.1))
        // 50 expected: margin stays at 1.
        assertEquals(emptyList<Flag>(), flags(5.0, 10.0, 49.0))
        assertEquals(emptyList<Flag>(), flags(5.0, 10.0, 51.0))
        assertEquals(listOf(Flag.GROSS_LOWER), flags(5.0, 10.0, 48.9))
        assertEquals(listOf(Flag.GROSS_HIGHER), flags(5.0, 10.0, 51.1))
    }

    @Test
    fun `net must equal gross minus deductions within half a percent, minimum 1 USD`() {
        // The tolerance is half a percent of gross, 4 on 800, so net from 696 to 704 passes around
        // 800 − 100 = 700.
        assertEquals(emptyList<Flag>(), flags(40.0, 20.0, 800.0, 100.0, 696.0))
        assertEquals(listOf(Flag.NET_DOES_NOT_ADD_UP), flags(40.0, 20.0, 800.0, 100.0, 695.9))
        assertEquals(listOf(Flag.NET_DOES_NOT_ADD_UP), flags(40.0, 20.0, 800.0, 100.0, 704.1))
        // Half a percent of 50 is 0.25, raised to 1, so 49 passes and 48.9 fails.
        assertEquals(emptyList<Flag>(), flags(5.0, 10.0, 50.0, 0.0, 49.0))
        assertEquals(listOf(Flag.NET_DOES_NOT_ADD_UP), flags(5.0, 10.0, 50.0, 0.0, 48.9))
    }

    @Test
    fun `deductions above 30 percent of a positive gross are flagged`() {
        // 30% of 800 is 240, which is still allowed; 241 is flagged.
        assertEquals(emptyList<Flag>(), flags(40.0, 20.0, 800.0, 240.0))
        assertEquals(listOf(Flag.DEDUCTIONS_HIGH), flags(40.0, 20.0, 800.0, 241.0))
        // Zero gross: no division, so no DEDUCTIONS_HIGH even with deductions.
        assertEquals(listOf(Flag.NET_DOES_NOT_ADD_UP), flags(0.0, 0.0, 0.0, 10.0, 0.0))
    }

    @Test
    fun `impossible inputs give no result`() {
        fun c(h: Double = 40.0, r: Double = 15.0, g: Double = 600.0, d: Double = 0.0, n: Double = 600.0) =
            WageCheck.check(WageCheck.Input(h, r, g, d, n))
        // 1400 hours and a rate of 1000 are accepted, while 1400.5 hours and 1000.01 are refused.
        assertNotNull(c(h = 1400.0, g = 21000.0, n = 21000.0))
        assertNull(c(h = 1400.5))
        assertNotNull(c(r = 1000.0, h = 1.0, g = 1000.0, n = 1000.0))
        assertNull(c(r = 1000.01))
        assertNull(c(h = -1.0))
        assertNull(c(d = -0.01))
        assertNull(c(n = Double.NaN))
        assertNull(c(g = Double.POSITIVE_INFINITY))
    }
}
