package com.ralvibex.app.engine

import kotlin.math.abs
import kotlin.math.max

/**
 * Motor de comprobación salarial: compara las horas × tarifa que introduce el trabajador con el
 * bruto que pone en su hoja y levanta señales para revisar. Este motor no declara nada "correcto",
 * solo devuelve avisos. Si una entrada es un número imposible, no da resultado.
 */
object WageCheck {

    enum class Flag { GROSS_LOWER, GROSS_HIGHER, NET_DOES_NOT_ADD_UP, DEDUCTIONS_HIGH }

    data class Result(
        val expectedGrossUsd: Double,
        val differenceUsd: Double,
        val flags: List<Flag>,
    )

    data class Input(
        val myHours: Double,
        val contractRateUsd: Double,
        val grossPaidUsd: Double,
        val deductionsUsd: Double,
        val netPaidUsd: Double,
    )

    const val DEDUCTIONS_HIGH_SHARE = 0.30

    /** null si alguna entrada no es un número válido o está fuera de rango. */
    fun check(i: Input): Result? {
        val vals = listOf(i.myHours, i.contractRateUsd, i.grossPaidUsd, i.deductionsUsd, i.netPaidUsd)
        if (vals.any { it.isInfinite() || it.isNaN() || it < 0 }) return null   // entrada inválida

        // Horas o tarifa fuera de un rango razonable: sin resultado.
        if (i.myHours > 1400 || i.contractRateUsd > 1000) return null

        val expected = i.myHours * i.contractRateUsd
        // Example: 40 h × 15 USD gives 600 expected and a 6 USD margin. Below 100 expected, the
        // margin stays at 1 USD.
        val tol = max(1.0, expected * 0.01)   // margen del 1% (mínimo 1 USD)
        val diff = i.grossPaidUsd - expected  // negativo = pagó menos de lo que sale de tu trabajo

        val flags = ArrayList<Flag>()
        // A difference within ±margin raises neither flag. The two flags never fire together.
        if (diff < -tol) flags.add(Flag.GROSS_LOWER)
        if (diff > tol) flags.add(Flag.GROSS_HIGHER)
        // Net must equal gross minus deductions within 0.5% of gross, minimum 1 USD. For example,
        // a gross of 800 allows 4.
        if (abs(i.grossPaidUsd - i.deductionsUsd - i.netPaidUsd) > max(1.0, i.grossPaidUsd * 0.005)) {
            flags.add(Flag.NET_DOES_NOT_ADD_UP)
        }
        // The gross > 0 guard avoids dividing by zero, so a zero gross never gets DEDUCTIONS_HIGH.
        if (i.grossPaidUsd > 0 && i.deductionsUsd / i.grossPaidUsd > DEDUCTIONS_HIGH_SHARE) {
            flags.add(Flag.DEDUCTIONS_HIGH)
        }
        return Result(expected, diff, flags)
    }
}
