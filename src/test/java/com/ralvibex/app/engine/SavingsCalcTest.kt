/*
 * Checks SavingsCalc.compute, which turns hourly pay, hours, weeks, recurring and one-time costs,
 * tax percentages and cash sent home into gross, deductions, take-home, per-week and kept-share
 * figures, or null when an input is invalid or out of range. Each test varies the fixed base
 * inputs with copy, so every expected number traces back to them.
 */
package com.ralvibex.app.engine

import com.ralvibex.app.engine.SavingsCalc.Inputs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class SavingsCalcTest {

    /**
     * Base case: 20 × 40 × 10 gives 8000 gross, 10% income tax is 800, 7.65% FICA is 612, weekly
     * costs are 100 × 10 = 1000, and with 500 one-time the take-home is 8000 − 800 − 612 − 1000 −
     * 500 = 5088.
     */
    private val base = Inputs(
        hourlyUsd = 20.0, hoursPerWeek = 40.0, weeks = 10.0, weeklyCostsUsd = 100.0,
        incomeTaxPct = 10.0, ficaPct = 7.65, oneTimeCostsUsd = 500.0,
    )

    @Test
    fun `take-home subtracts taxes, costs and the cash excise`() {
        val r = SavingsCalc.compute(base)!!
        assertEquals(8000.0, r.gross, 1e-9)
        assertEquals(800.0, r.incomeTax, 1e-9)
        assertEquals(612.0, r.fica, 1e-9)
        assertEquals(1000.0, r.weeklyCostsTotal, 1e-9)
        assertEquals(5088.0, r.takeHome, 1e-9)
        // Per week is 5088 / 10 = 508.8, and kept share is 5088 / 8000 = 0.636.
        assertEquals(508.8, r.perWeek, 1e-9)
        assertEquals(0.636, r.keptShare, 1e-9)
        assertEquals(0.0, r.exciseTax, 0.0)

        // Sending 1000 home yields an excise of 10, and take-home drops by exactly that amount,
        // from 5088 to 5078.
        val sent = SavingsCalc.compute(base.copy(cashSentHomeUsd = 1000.0))!!
        assertEquals(10.0, sent.exciseTax, 1e-9)
        assertEquals(5078.0, sent.takeHome, 1e-9)
    }

    @Test
    fun `take-home may go negative while kept share clamps to minus one and zero gross gives zero`() {
        // Gross 10, income tax 1, FICA 0.765, one week of 100 costs and 500 one-time give about
        // −591.8, so kept share would be near −59 and is clamped to −1.
        val loss = SavingsCalc.compute(base.copy(hourlyUsd = 1.0, hoursPerWeek = 10.0, weeks = 1.0))!!
        assertEquals(10.0 - 1.0 - 0.765 - 100.0 - 500.0, loss.takeHome, 1e-9)
        assertEquals(loss.takeHome, loss.perWeek, 1e-9)
        assertEquals(-1.0, loss.keptShare, 0.0)
        // Zero gross gives a kept share of 0 rather than a division result.
        assertEquals(0.0, SavingsCalc.compute(base.copy(hourlyUsd = 0.0))!!.keptShare, 0.0)
    }

    @Test
    fun `invalid or out-of-range inputs give null, bounds inclusive`() {
        assertNull(SavingsCalc.compute(base.copy(weeks = 0.0)))
        assertNull(SavingsCalc.compute(base.copy(weeklyCostsUsd = -1.0)))
        assertNull(SavingsCalc.compute(base.copy(cashSentHomeUsd = -1.0)))
        assertNull(SavingsCalc.compute(base.copy(oneTimeCostsUsd = Double.NaN)))
        assertNull(SavingsCalc.compute(base.copy(hourlyUsd = Double.POSITIVE_INFINITY)))
        // Every upper bound at once is accepted, and each of the next lines goes just past one
        // bound, so all bounds are inclusive.
        assertNotNull(SavingsCalc.compute(base.copy(hourlyUsd = 500.0, hoursPerWeek = 120.0, weeks = 60.0, incomeTaxPct = 60.0, ficaPct = 20.0)))
        assertNull(SavingsCalc.compute(base.copy(hourlyUsd = 500.01)))
        assertNull(SavingsCalc.compute(base.copy(hoursPerWeek = 120.5)))
        assertNull(SavingsCalc.compute(base.copy(weeks = 60.5)))
        assertNull(SavingsCalc.compute(base.copy(incomeTaxPct = 60.1)))
        assertNull(SavingsCalc.compute(base.copy(ficaPct = 20.1)))
    }
}
