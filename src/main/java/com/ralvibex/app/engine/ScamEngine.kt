package com.ralvibex.app.engine

/**
 * The detection engine. Pure functions with no I/O, so every rule is testable by feeding text
 * in and asserting what comes out.
 *
 * ## Confidence model
 *
 * Each signal has a weight in confidence points. The total maps to a level. A few signals are
 * **hard signals** ([ScamSignal.hard]): any message with one is never rated below
 * [RiskLevel.HIGH].
 */
object ScamEngine {

    /** Confidence at or above which we call it [RiskLevel.HIGH]. */
    const val HIGH_AT = 60

    /** Confidence at or above which we call it [RiskLevel.MEDIUM]. */
    const val MEDIUM_AT = 25

    /** Analyze [message] and return a structured, explainable verdict. */
    fun assess(message: String): ScamAssessment {
        // Segments and folded segments are computed once; every rule matches against the folded
        // form but quotes out the original.
        val segments = TextFold.segments(message)
        val folded = segments.map { TextFold.fold(it) }

        // The whole text joins segments with a space, so context patterns can match words that
        // span two segments.
        val hits = Hits(segments, folded)
        val signals = mutableListOf<ScamSignal>()

        val jobContext = ScamPatterns.JOB_CONTEXT.containsMatchIn(hits.whole)

        // An upfront fee in job talk, but NOT a refusal of one.
        addSignal(
            signals, Ids.UPFRONT_FEE, 40, hard = true,
            evidence = if (jobContext) {
                // A refusal only cancels the fee when it is in the same segment. A "no fee" in
                // another segment does not suppress a demand here.
                hits.matching(ScamPatterns.FEE_DEMAND) {
                    !ScamPatterns.NO_FEE.containsMatchIn(it)
                }
            } else {
                emptyList()
            },
        )
        addSignal(signals, Ids.DOCUMENT_HOLD, 40, hard = true, hits.matching(ScamPatterns.DOCUMENT_HOLD))
        addSignal(signals, Ids.IMMIGRATION_THREAT, 30, hard = false, hits.matching(ScamPatterns.IMMIGRATION_THREAT))
        addSignal(signals, Ids.PAYMENT_UNTRACEABLE, 30, hard = false, hits.matching(ScamPatterns.PAYMENT_UNTRACEABLE))

        // A payment app only counts when the same segment asks to SEND money on it.
        addSignal(
            signals, Ids.PAYMENT_APP, 15, hard = false,
            evidence = hits.matching(ScamPatterns.PAYMENT_APP) {
                ScamPatterns.SEND_VERB.containsMatchIn(it)
            },
        )

        // --- Context-bound: meaningful only in their own domain. ---

        // "Notario" counts only when the message is about immigration.
        if (ScamPatterns.IMMIGRATION_CONTEXT.containsMatchIn(hits.whole)) {
            addSignal(signals, Ids.NOTARIO_PITCH, 30, hard = false, hits.matching(ScamPatterns.NOTARIO_WORD))
        }

        // Cash-first demands count only when the message is about housing.
        if (ScamPatterns.HOUSING_CONTEXT.containsMatchIn(hits.whole)) {
            addSignal(signals, Ids.HOUSING_CASH_FIRST, 30, hard = false, hits.matching(ScamPatterns.HOUSING_CASH_FIRST))
        }

        // Hiring without an interview counts only in job talk.
        if (ScamPatterns.JOB_CONTEXT.containsMatchIn(hits.whole)) {
            addSignal(signals, Ids.NO_INTERVIEW, 35, hard = true, hits.matching(ScamPatterns.NO_INTERVIEW))
        }

        // Wage-sharing demands count only in job talk.
        if (ScamPatterns.JOB_CONTEXT.containsMatchIn(hits.whole)) {
            addSignal(signals, Ids.WAGE_SHARE, 30, hard = false, hits.matching(ScamPatterns.WAGE_SHARE))
        }

        // --- Sensitive data: legitimate in some contexts, never needed by strangers. ---

        addSignal(signals, Ids.SENSITIVE_REQUEST, 25, hard = false, hits.matching(ScamPatterns.SENSITIVE_REQUEST))
        addSignal(signals, Ids.SECRECY, 20, hard = false, hits.matching(ScamPatterns.SECRECY))

        // --- Supporting / soft signals. Individually weak; meaningful in combination. ---

        addSignal(signals, Ids.URGENCY, 12, hard = false, hits.matching(ScamPatterns.URGENCY))
        addSignal(signals, Ids.AUTHORITY_CLAIM, 15, hard = false, hits.matching(ScamPatterns.AUTHORITY_CLAIM))
        addSignal(signals, Ids.TOO_GOOD, 12, hard = false, hits.matching(ScamPatterns.TOO_GOOD))
        addSignal(signals, Ids.SHORT_LINK, 8, hard = false, hits.matching(ScamPatterns.SHORT_LINK))

        // --- Combinations: the specific pairs that turn "suspicious" into "it's a scam". ---

        val ids = signals.map { it.id }.toSet()
        // UPFRONT_FEE is only present in job talk, so outside job talk only the two payment
        // signals count as a demand.
        val demandsPayment = Ids.UPFRONT_FEE in ids ||
            Ids.PAYMENT_UNTRACEABLE in ids ||
            Ids.PAYMENT_APP in ids
        // The set of ids is taken before the combinations are added, so one combination never
        // triggers another. The call to first cannot throw because the id is known to be present.
        if (Ids.IMMIGRATION_THREAT in ids && demandsPayment) {
            signals += ScamSignal(
                Ids.THREAT_PLUS_PAYMENT, 25, hard = true,
                evidence = signals.first { it.id == Ids.IMMIGRATION_THREAT }.evidence,
            )
        }
        // This combination is soft. AUTHORITY_CLAIM 15, PAYMENT_APP 15 and this 15 total 45, which
        // is MEDIUM unless a hard signal is also present.
        if (Ids.AUTHORITY_CLAIM in ids && demandsPayment) {
            signals += ScamSignal(
                Ids.AUTHORITY_PLUS_PAYMENT, 15, hard = false,
                evidence = signals.first { it.id == Ids.AUTHORITY_CLAIM }.evidence,
            )
        }

        // --- Score and map to levels ---

        var score = signals.sumOf { it.points }.coerceAtMost(100)
        // Hard signals raise the capped score to at least HIGH_AT, so UPFRONT_FEE alone (40
        // points) reports 60 and HIGH. Soft signals are never raised this way.
        if (signals.any { it.hard }) score = maxOf(score, HIGH_AT)

        // Thresholds are inclusive. URGENCY plus TOO_GOOD is 24 and stays LOW; adding SHORT_LINK
        // makes 32, which is MEDIUM.
        val level = when {
            score >= HIGH_AT -> RiskLevel.HIGH
            score >= MEDIUM_AT -> RiskLevel.MEDIUM
            else -> RiskLevel.LOW
        }

        return ScamAssessment(score = score, level = level, signals = signals)
    }

    /** Adds a signal when [evidence] is non-empty, keeping at most three distinct quotes. */
    private fun addSignal(
        out: MutableList<ScamSignal>,
        id: String,
        points: Int,
        hard: Boolean,
        evidence: List<String>,
    ) {
        if (evidence.isEmpty()) return
        // Quoting happens before de-duplication, so segments that quote the same way collapse into
        // one. The first three are kept in segment order.
        out += ScamSignal(id, points, hard, evidence.map(TextFold::quote).distinct().take(3))
    }

    /** What to do next, as an ordered, de-duplicated checklist. */
    fun stepsFor(a: ScamAssessment): List<Step> {
        val ids = a.signals.map { it.id }.toSet()
        val steps = mutableListOf<Step>()

        when (a.level) {
            RiskLevel.HIGH -> steps += listOf(
                Step.STOP_AND_VERIFY, Step.DONT_PAY, Step.SAVE_EVIDENCE, Step.TALK_TO_TRUSTED,
            )
            RiskLevel.MEDIUM -> steps += listOf(
                Step.STOP_AND_VERIFY, Step.SAVE_EVIDENCE, Step.TALK_TO_TRUSTED,
            )
            // Specific steps below can still follow this LOW step when their signal fired.
            RiskLevel.LOW -> steps += Step.NO_FLAGS_STAY_ALERT
        }

        if (Ids.DOCUMENT_HOLD in ids) steps += Step.CALL_HOTLINE
        if (Ids.UPFRONT_FEE in ids || Ids.WAGE_SHARE in ids) steps += Step.CALL_WHD
        if (Ids.NO_INTERVIEW in ids) steps += Step.VERIFY_COMPANY
        if (Ids.NOTARIO_PITCH in ids) steps += Step.ASK_ACCREDITED_LAWYER
        if (Ids.HOUSING_CASH_FIRST in ids) steps += Step.SEE_PLACE_FIRST
        if (a.level == RiskLevel.HIGH) steps += Step.REPORT_FTC

        // Keeping the first occurrence preserves the order in which steps were added. REPORT_FTC
        // always comes last for HIGH.
        return steps.distinct()
    }

    /** Stable signal IDs. */
    object Ids {
        /**
         * These strings drive the combination checks and stepsFor, so renaming one changes which
         * steps are offered.
         */
        const val UPFRONT_FEE = "upfront_fee"
        const val DOCUMENT_HOLD = "document_hold"
        const val WAGE_SHARE = "wage_share"
        const val NO_INTERVIEW = "no_interview"
        const val NOTARIO_PITCH = "notario_pitch"
        const val HOUSING_CASH_FIRST = "housing_cash_first"
        const val IMMIGRATION_THREAT = "immigration_threat"
        const val THREAT_PLUS_PAYMENT = "threat_plus_payment"
        const val PAYMENT_UNTRACEABLE = "payment_untraceable"
        const val PAYMENT_APP = "payment_app"
        const val SENSITIVE_REQUEST = "sensitive_request"
        const val URGENCY = "urgency"
        const val AUTHORITY_CLAIM = "authority_claim"
        const val AUTHORITY_PLUS_PAYMENT = "authority_plus_payment"
        const val SECRECY = "secrecy"
        const val TOO_GOOD = "too_good"
        const val SHORT_LINK = "short_link"
    }


    /**
     * Both lists must be the same length. The matching function reads folded at each segment
     * index.
     */
    private class Hits(
        // Displayed text and its folded form; index i names the same segment in both.
        val segments: List<String>,
        val folded: List<String>,
    ) {
        /** Whole message, folded, for context-windowed rules. */
        val whole: String = folded.joinToString(" ")

        /**
         * Original segments whose folded form matches [re] and also passes [also].
         */
        fun matching(re: Regex, also: (String) -> Boolean = { true }): List<String> =
            segments.indices.filter { re.containsMatchIn(folded[it]) && also(folded[it]) }
                .map { segments[it] }
    }
}
