/*
 * Checks single ScamPatterns regexes directly, apart from the engine: case handling, the need for
 * folded input, numeric ranges for amounts and hourly pay, stems, and line limits. The patterns
 * are written for accent-free text, so callers must pass text through TextFold.fold before
 * matching.
 */
package com.ralvibex.app.engine

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ScamPatternsTest {

    /**
     * containsMatchIn accepts a match anywhere in the string, not only a whole-string match.
     */
    private fun Regex.hits(s: String) = containsMatchIn(s)

    @Test
    fun `patterns ignore case but need folded input`() {
        // Raw accented text fails while folded or unaccented uppercase text matches, so the
        // pattern ignores case but not accents.
        assertFalse(ScamPatterns.IMMIGRATION_THREAT.hits("deportación inmediata"))
        assertTrue(ScamPatterns.IMMIGRATION_THREAT.hits(TextFold.fold("deportación inmediata")))
        assertTrue(ScamPatterns.IMMIGRATION_THREAT.hits("DEPORTACION INMEDIATA"))
    }

    @Test
    fun `fee demand counts bare amounts only from 1000 up`() {
        // After a bare colon, only amounts of 1000 and up count, with or without a comma. "es de"
        // and "son" phrases match any amount.
        assertTrue(ScamPatterns.FEE_DEMAND.hits("el total: \$1,500"))
        assertTrue(ScamPatterns.FEE_DEMAND.hits("el total: \$2000"))
        assertFalse(ScamPatterns.FEE_DEMAND.hits("el total: \$800"))
        assertTrue(ScamPatterns.FEE_DEMAND.hits("el total es de \$800"))
        assertTrue(ScamPatterns.FEE_DEMAND.hits("son \$5"))
    }

    @Test
    fun `no fee stem covers every form of cobrar`() {
        assertTrue(ScamPatterns.NO_FEE.hits("no te van a cobrar"))
        assertTrue(ScamPatterns.NO_FEE.hits("no cobramos nada"))
        assertTrue(ScamPatterns.NO_FEE.hits("no cobran"))
        // A bare "cobrar" with no preceding "no" is not a refusal.
        assertFalse(ScamPatterns.NO_FEE.hits("te van a cobrar"))
    }

    @Test
    fun `paypal counts only in friends mode`() {
        // Plain PayPal is not flagged; only the friends mode with "amigos" is.
        assertFalse(ScamPatterns.PAYMENT_APP.hits("mandalo por paypal"))
        assertTrue(ScamPatterns.PAYMENT_APP.hits("mandalo por paypal amigos"))
        assertTrue(ScamPatterns.PAYMENT_APP.hits("por zelle"))
    }

    @Test
    fun `sensitive request must share a line with its verb`() {
        assertTrue(ScamPatterns.SENSITIVE_REQUEST.hits("mandame tu pasaporte"))
        // A line break between the verb and the object stops the match.
        assertFalse(ScamPatterns.SENSITIVE_REQUEST.hits("mandame tu\npasaporte"))
    }

    @Test
    fun `hourly pay is too good only from 30 to 99`() {
        // Two-digit amounts from 30 to 99 with "la hora", "por hora" or "/hora" match. 25 is too
        // low, and three-digit amounts such as 150 or 450 do not match.
        assertTrue(ScamPatterns.TOO_GOOD.hits("\$35 la hora"))
        assertTrue(ScamPatterns.TOO_GOOD.hits("\$99 por hora"))
        assertTrue(ScamPatterns.TOO_GOOD.hits("\$30/hora"))
        assertFalse(ScamPatterns.TOO_GOOD.hits("\$25 por hora"))
        assertFalse(ScamPatterns.TOO_GOOD.hits("\$150/hora"))
        assertFalse(ScamPatterns.TOO_GOOD.hits("\$450 la hora"))
    }

    @Test
    fun `short link needs the slash after t co and stems match longer words`() {
        assertTrue(ScamPatterns.SHORT_LINK.hits("entra a t.co/abc"))
        // "somet.com" contains "t.co" but no slash follows it, so it is not taken for a short
        // link.
        assertFalse(ScamPatterns.SHORT_LINK.hits("visita somet.com"))
        // Job-context stems match inside longer words such as "reclutamiento" and "reclutador".
        assertTrue(ScamPatterns.JOB_CONTEXT.hits("reclutamiento"))
        assertTrue(ScamPatterns.JOB_CONTEXT.hits("el reclutador"))
    }
}
