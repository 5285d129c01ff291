/*
 * Checks Remittance, which judges a transfer quote against the mid-market peso rate. It covers the
 * cash-only excise, the total paid, the pesos delivered and the share lost against mid-market. It
 * also covers the all-in cost, the ranking of several quotes and the plausible amount range.
 */
package com.ralvibex.app.engine

import com.ralvibex.app.engine.Remittance.Funding.BANK_OR_CARD
import com.ralvibex.app.engine.Remittance.Funding.CASH
import com.ralvibex.app.engine.Remittance.Quote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RemittanceTest {

    private val q = Quote("A", feeUsd = 5.0, ratePesosPerUsd = 17.0)

    @Test
    fun `excise applies to amount plus fee only for cash, and only the amount converts`() {
        val cash = Remittance.evaluate(200.0, CASH, 18.0, q)!!
        // Cash adds 1% of amount plus fee: (200 + 5) × 0.01 = 2.05, giving a total of 207.05.
        assertEquals(2.05, cash.taxUsd, 1e-9)
        assertEquals(207.05, cash.totalPaidUsd, 1e-9)
        assertEquals(3400.0, cash.pesosDelivered, 1e-9)
        // Only the 200 converts, 200 × 17 = 3400 pesos, against 207.05 × 18 = 3726.9 at
        // mid-market.
        assertEquals(1 - 3400.0 / 3726.9, cash.lostShare, 1e-9)

        val bank = Remittance.evaluate(200.0, BANK_OR_CARD, 18.0, q)!!
        assertEquals(0.0, bank.taxUsd, 0.0)
        assertEquals(205.0, bank.totalPaidUsd, 1e-9)
        assertEquals(3400.0, bank.pesosDelivered, 1e-9)
        assertEquals("1", Remittance.excisePctText())
    }

    @Test
    fun `lost share clamps to zero when the rate beats mid market`() {
        // With no fee, 19 per dollar delivers more than 18 would, so the negative share is clamped
        // to zero.
        val r = Remittance.evaluate(200.0, BANK_OR_CARD, 18.0, Quote("B", 0.0, 19.0))!!
        assertEquals(0.0, r.lostShare, 0.0)
    }

    @Test
    fun `evaluate and allInCost return null on nonsense inputs`() {
        // Bad amounts, mid rates, quote rates and fees each make both functions return null.
        val bad = listOf(
            Triple(0.0, 18.0, q), Triple(-1.0, 18.0, q), Triple(Double.NaN, 18.0, q),
            Triple(200.0, 0.0, q), Triple(200.0, Double.NaN, q), Triple(200.0, Double.POSITIVE_INFINITY, q),
            Triple(200.0, 18.0, q.copy(ratePesosPerUsd = 0.0)), Triple(200.0, 18.0, q.copy(ratePesosPerUsd = Double.NaN)),
            Triple(200.0, 18.0, q.copy(feeUsd = -0.01)), Triple(200.0, 18.0, q.copy(feeUsd = Double.NaN)),
        )
        bad.forEach { (amount, mid, quote) ->
            assertNull("$amount $mid $quote", Remittance.evaluate(amount, CASH, mid, quote))
            assertNull("$amount $mid $quote", Remittance.allInCostUsd(amount, mid, quote))
        }
    }

    @Test
    fun `all-in cost is fee plus the rate gap, without excise, and can go negative`() {
        // 5 + (1 − 17/18) × 200 ≈ 5 + 11.11; no excise term appears here.
        assertEquals(5 + (1 - 17.0 / 18.0) * 200, Remittance.allInCostUsd(200.0, 18.0, q)!!, 1e-9) // about 16.11
        assertTrue(Remittance.allInCostUsd(200.0, 18.0, Quote("C", 0.0, 19.0))!! < 0)
    }

    @Test
    fun `compare drops invalid quotes and ranks most pesos first, ties by lower total`() {
        val quotes = listOf(
            Quote("cheap-fee-low-rate", 1.0, 17.0),
            Quote("broken", -1.0, 18.0),
            Quote("best-rate-high-fee", 9.0, 17.5),
            Quote("best-rate-low-fee", 3.0, 17.5),
        )
        // The negative fee quote is dropped. Both 17.5 quotes deliver 3500 pesos, so the lower fee
        // wins the tie, and 17.0 delivers only 3400.
        assertEquals(
            listOf("best-rate-low-fee", "best-rate-high-fee", "cheap-fee-low-rate"),
            Remittance.compare(200.0, CASH, 18.0, quotes).map { it.name },
        )
    }

    @Test
    fun `plausible amounts are 1 to 50000`() {
        // Both ends of the 1 to 50000 range are inclusive, and non-finite values fail.
        assertTrue(Remittance.plausibleAmount(1.0))
        assertTrue(Remittance.plausibleAmount(50_000.0))
        assertFalse(Remittance.plausibleAmount(0.99))
        assertFalse(Remittance.plausibleAmount(50_000.01))
        assertFalse(Remittance.plausibleAmount(Double.NaN))
        assertFalse(Remittance.plausibleAmount(Double.POSITIVE_INFINITY))
    }
}
