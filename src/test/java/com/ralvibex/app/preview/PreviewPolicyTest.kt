/*
 * Checks PreviewPolicy. A preview counts as expired once the effective time, the later of the
 * current clock and the last time seen, reaches expiresAtMs. Builds whose day count is not
 * positive never expire.
 */
package com.ralvibex.app.preview

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PreviewPolicyTest {

    private val built = 1_700_000_000_000L
    private val info = PreviewInfo(tester = "ana", builtAtMs = built, days = 14)
    private val expires = built + 14 * PreviewInfo.DAY_MS

    @Test
    fun `now equal to expiresAt is expired, one ms before is not`() {
        assertEquals(expires, info.expiresAtMs)
        assertFalse(PreviewPolicy.isExpired(info, expires - 1))
        // Expiry starts exactly at expiresAtMs, so the comparison is inclusive.
        assertTrue(PreviewPolicy.isExpired(info, expires))
        assertTrue(PreviewPolicy.isExpired(info, expires + 1))
    }

    @Test
    fun `setting the clock back cannot undo time already seen`() {
        // effectiveNow is the larger of its two arguments, whatever their order.
        assertEquals(9L, PreviewPolicy.effectiveNow(5L, 9L))
        assertEquals(9L, PreviewPolicy.effectiveNow(9L, 5L))
        // The clock is back at build time, but the last time seen is at expiry, so the build is
        // still expired.
        assertTrue(PreviewPolicy.isExpired(info, nowMs = built, lastSeenMs = expires))
        assertFalse(PreviewPolicy.isExpired(info, nowMs = built, lastSeenMs = expires - 1))
    }

    @Test
    fun `non-preview builds never expire`() {
        for (days in listOf(0, -3)) {
            val p = info.copy(days = days)
            // Even the largest possible times do not expire a build with 0 or negative days.
            assertFalse(PreviewPolicy.isExpired(p, Long.MAX_VALUE, Long.MAX_VALUE))
        }
        assertFalse(PreviewPolicy.isExpired(PreviewInfo.NONE, Long.MAX_VALUE))
    }
}
