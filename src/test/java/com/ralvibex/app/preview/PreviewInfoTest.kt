/*
 * Checks PreviewInfo. Expiry is the anchor time, or the build time when the anchor is zero or
 * negative, plus days × DAY_MS in Long arithmetic. Dates print in UTC as yyyy-MM-dd, isPreview
 * needs a positive day count, and isGeneric means a preview with a blank tester.
 */
package com.ralvibex.app.preview

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Instant

class PreviewInfoTest {

    private fun ms(iso: String) = Instant.parse(iso).toEpochMilli()

    @Test
    fun `expiry counts days from the anchor, falling back to the build when the anchor is not positive`() {
        val built = ms("2026-01-01T12:00:00Z")
        val anchor = ms("2026-02-01T12:00:00Z")
        // 2026-02-01 plus 14 days is 2026-02-15.
        val anchored = PreviewInfo("ana", built, days = 14, anchorMs = anchor)
        assertEquals(anchor + 14 * PreviewInfo.DAY_MS, anchored.expiresAtMs)
        assertEquals("2026-02-01", anchored.anchorDate())
        assertEquals("2026-02-15", anchored.expiryDate())
        // Both 0 and −1 fall back to the build time for expiry and for the anchor date.
        for (a in listOf(0L, -1L)) {
            val p = anchored.copy(anchorMs = a)
            assertEquals(built + 14 * PreviewInfo.DAY_MS, p.expiresAtMs)
            assertEquals("2026-01-01", p.anchorDate())
            assertEquals("2026-01-15", p.expiryDate())
        }
    }

    @Test
    fun `day arithmetic is in Long and dates are UTC`() {
        // 30,000 × 86,400,000 is about 2.6e12, far beyond Int range, so the product must be
        // computed in Long.
        val p = PreviewInfo("", builtAtMs = ms("2026-01-01T23:30:00Z"), days = 30_000)
        assertEquals(ms("2026-01-01T23:30:00Z") + 30_000L * 86_400_000L, p.expiresAtMs)
        // 23:30 UTC still yields January 1, so the date uses UTC rather than the local zone.
        assertEquals("2026-01-01", p.buildDate())
    }

    @Test
    fun `only a positive day count is a preview, and generic means no tester`() {
        assertTrue(PreviewInfo("ana", 1L, 1).isPreview)
        assertFalse(PreviewInfo("ana", 1L, 0).isPreview)
        assertFalse(PreviewInfo.NONE.isPreview)
        // A whitespace-only tester counts as blank.
        assertTrue(PreviewInfo("  ", 1L, 1).isGeneric)
        assertFalse(PreviewInfo("ana", 1L, 1).isGeneric)
        // A build with zero days is not generic even when its tester is empty.
        assertFalse(PreviewInfo("", 1L, 0).isGeneric)
    }
}
