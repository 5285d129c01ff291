package com.ralvibex.app.engine

import java.math.BigDecimal
import kotlin.math.abs

object Remittance {
    /** 1% excise on CASH-funded transfers */
    const val EXCISE_RATE = 0.01

    // BigDecimal keeps the percentage text free of float noise and trailing zeros
    fun excisePctText(): String = BigDecimal.valueOf(EXCISE_RATE * 100).stripTrailingZeros().toPlainString()

    enum class Funding { CASH, BANK_OR_CARD }

    data class Quote(
        val name: String,
        val feeUsd: Double,
        /** pesos received per 1 USD at this provider's rate */
        val ratePesosPerUsd: Double,
    )

    data class Result(
        val name: String,
        val feeUsd: Double,
        val taxUsd: Double,
        val totalPaidUsd: Double,
        val pesosDelivered: Double,
        /** share of the ideal (total paid converted at mid-market) that does not arrive, clamped to 0..1 */
        val lostShare: Double,
    )

    fun excise(amountPlusFeeUsd: Double, funding: Funding): Double =
        if (funding == Funding.CASH) EXCISE_RATE * amountPlusFeeUsd else 0.0

    /** null when the inputs are nonsense instead of crashing */
    fun evaluate(amountUsd: Double, funding: Funding, midMarketRate: Double, q: Quote): Result? {
        // NaN rates must be rejected explicitly: NaN fails every comparison, so it would slip
        // through naive > 0 checks.
        if (listOf(amountUsd, midMarketRate, q.ratePesosPerUsd).any { !it.isFinite() || it <= 0.0 }) return null
        if (!q.feeUsd.isFinite() || q.feeUsd < 0.0) return null
        // Excise is charged on amount plus fee, only for CASH; e.g. 200 + 5 fee in cash gives tax
        // 2.05 and total 207.05.
        val tax = excise(amountUsd + q.feeUsd, funding)
        val total = amountUsd + q.feeUsd + tax
        // Only the sent amount converts; fee and tax buy no pesos.
        val pesos = amountUsd * q.ratePesosPerUsd
        val ideal = total * midMarketRate       // what you ideally should have received
        // Ideal is never zero because total and mid rate are positive. A rate above mid would go
        // negative, so it clamps to 0. E.g. 200·17 = 3400 against 207.05·18 = 3726.9 loses about
        // 8.8%.
        val lostShare = (1.0 - pesos / ideal).coerceIn(0.0, 1.0)
        return Result(q.name, q.feeUsd, tax, total, pesos, lostShare)
    }

    /**
     * Full cost for one quote, measured against the mid-market rate:
     *   fee + (1 − shownRate/midRate) · amount.
     *
     * null on garbage inputs.
     */
    fun allInCostUsd(amountUsd: Double, midRate: Double, q: Quote): Double? {
        if (!amountUsd.isFinite() || amountUsd <= 0.0) return null
        if (!midRate.isFinite() || midRate <= 0.0) return null
        if (!q.ratePesosPerUsd.isFinite() || q.ratePesosPerUsd <= 0.0) return null
        if (!q.feeUsd.isFinite() || q.feeUsd < 0.0) return null
        // Excise is not included. The result goes below the fee, or negative, when the shown rate
        // beats mid; e.g. 5 + (1 − 17/18)·200 ≈ 16.11.
        return q.feeUsd + (1.0 - q.ratePesosPerUsd / midRate) * amountUsd
    }

    /**
     * Invalid quotes drop out silently. Most pesos ranks first, and ties go to the lower total
     * paid.
     */
    fun compare(amountUsd: Double, funding: Funding, midMarketRate: Double, quotes: List<Quote>): List<Result> =
        quotes.mapNotNull { evaluate(amountUsd, funding, midMarketRate, it) }
            .sortedWith(compareByDescending<Result> { it.pesosDelivered }.thenBy { it.totalPaidUsd })

    /** Range check for entered amounts: Double.parseDouble accepts "Infinity" and "1e308" */
    fun plausibleAmount(v: Double): Boolean = v in 1.0..50_000.0 && abs(v) < 1e9
}
