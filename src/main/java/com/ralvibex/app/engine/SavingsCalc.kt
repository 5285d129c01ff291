package com.ralvibex.app.engine

/**
 * Turns user-entered pay, hours, taxes and costs into an estimate of the
 * cash actually kept. All rates are user-entered.
 */
object SavingsCalc {

    /** Default FICA percentages by visa type. */
    const val H2B_FICA = 7.65
    const val H2A_FICA = 0.0

    data class Inputs(
        val hourlyUsd: Double,
        val hoursPerWeek: Double,
        val weeks: Double,
        val weeklyCostsUsd: Double,   // recurring weekly living costs
        val incomeTaxPct: Double,     // withholding assumption, 0..60
        val ficaPct: Double,          // percent, 0..20
        val oneTimeCostsUsd: Double,  // one-off fees and travel
        val cashSentHomeUsd: Double = 0.0, // cash remitted home
    )

    data class Result(
        val gross: Double,
        val incomeTax: Double,
        val fica: Double,
        val weeklyCostsTotal: Double,
        val oneTime: Double,
        val takeHome: Double,
        val perWeek: Double,
        val keptShare: Double,        // takeHome / gross, clamped to [-1, 1]
        val exciseTax: Double = 0.0,  // remittance excise on cash sent home
    )

    /** Null => inputs are invalid or out of range. */
    fun compute(i: Inputs): Result? {
        val fields = listOf(
            i.hourlyUsd, i.hoursPerWeek, i.weeks, i.weeklyCostsUsd,
            i.incomeTaxPct, i.ficaPct, i.oneTimeCostsUsd, i.cashSentHomeUsd,
        )
        /**
         * NaN, infinity or any negative field rejects the whole input, so no result carries them.
         */
        if (fields.any { !it.isFinite() || it < 0.0 }) return null
        if (i.hourlyUsd > 500 || i.hoursPerWeek > 120 ||
            i.weeks > 60 || i.incomeTaxPct > 60 || i.ficaPct > 20
        ) return null // sanity bounds
        /**
         * Zero passes the check above but would make perWeek divide by zero, so weeks must be
         * positive.
         */
        if (i.weeks <= 0.0) return null
        val gross = i.hourlyUsd * i.hoursPerWeek * i.weeks
        // Excise on cash sent home, deducted from take-home.
        val excise = Remittance.excise(i.cashSentHomeUsd, Remittance.Funding.CASH)
        val tax = gross * i.incomeTaxPct / 100.0
        val fica = gross * i.ficaPct / 100.0
        val weeklyTotal = i.weeklyCostsUsd * i.weeks
        /**
         * Take-home may go negative when costs exceed pay; example, excise aside: 20 × 40 × 10 =
         * 8000 gross, minus 800 tax (10%), 612 FICA (7.65%), 1000 weekly costs and 500 one-off
         * leaves 5088.
         */
        val take = gross - tax - fica - weeklyTotal - i.oneTimeCostsUsd - excise
        return Result(
            gross = gross,
            incomeTax = tax,
            fica = fica,
            weeklyCostsTotal = weeklyTotal,
            oneTime = i.oneTimeCostsUsd,
            takeHome = take,
            perWeek = take / i.weeks,
            keptShare = if (gross > 0) (take / gross).coerceIn(-1.0, 1.0) else 0.0,
            exciseTax = excise,
        )
    }
}
