/*
 * Scores a recruiter from questionnaire answers and a recruiter name, turning red flags into
 * reasons, a capped score, a level and a list of next steps. evaluate adds answer-based reasons
 * through addReason, then name matches from KnownScams, then derives score and level from the
 * collected reasons. encode and decode turn an answer map into a semicolon-separated string and
 * back. stepsFor reads only a result's level and reasons.
 */
package com.ralvibex.app.engine

object RecruiterCheck {

    // Score thresholds for the result levels.
    const val WARNING_AT = 20
    const val LIKELY_AT = 60

    // Reason id used when the name matches a reported name.
    const val REPORTED_NAME = "reported_name"

    fun evaluate(
        name: String,
        answers: Map<RecruiterQuestion, Answer>,
    ): RecruiterResult {
        val reasons = mutableListOf<RecruiterReason>()

        // Hard reasons lift the score to at least LIKELY_AT, so one YES here gives LIKELY_SCAM
        // even though it adds only 40 points.
        addReason(reasons, answers, RecruiterQuestion.FEE_UPFRONT, Answer.YES, 40, hard = true)
        addReason(reasons, answers, RecruiterQuestion.HOLDS_DOCUMENTS, Answer.YES, 40, hard = true)
        // For these three questions a missing or UNKNOWN answer still adds a smaller, non-hard
        // amount; an absent WRITTEN_CONTRACT answer adds 10.
        addReason(reasons, answers, RecruiterQuestion.WRITTEN_CONTRACT, Answer.NO, 20, alsoUnknown = 10)
        addReason(reasons, answers, RecruiterQuestion.VERIFY_BUSINESS, Answer.NO, 20, alsoUnknown = 10)
        addReason(reasons, answers, RecruiterQuestion.KNOWS_EMPLOYER, Answer.NO, 20, alsoUnknown = 8)
        addReason(reasons, answers, RecruiterQuestion.PAYMENT_METHOD, Answer.YES, 25)
        addReason(reasons, answers, RecruiterQuestion.PRESSURE, Answer.YES, 15)
        addReason(reasons, answers, RecruiterQuestion.TOO_GOOD, Answer.YES, 15)

        // Match the folded recruiter name against reported names and known
        // name patterns.
        val folded =
            TextFold.fold(name)
                .trim()
                .replace(Regex("\\s+"), " ")
        // A blank name adds no name-based reasons.
        if (folded.isNotEmpty()) {
            // Substring test, so a reported name found anywhere inside the folded name counts.
            if (KnownScams.REPORTED_NAMES.any { it in folded }) {
                reasons.add(RecruiterReason(REPORTED_NAME, 50, hard = true))
            }
            KnownScams.NAME_PATTERNS
                .filter { it.regex.containsMatchIn(folded) }
                .forEach { reasons.add(RecruiterReason(it.id, it.points, it.hard)) }
        }

        // Example: FEE_UPFRONT YES (40) plus PAYMENT_METHOD YES (25) plus PRESSURE YES (15) sums
        // to 80; many flags together can pass 100, which the cap clamps.
        var score = reasons.sumOf { it.points }.coerceAtMost(100)
        // Any hard flag is LIKELY_SCAM automatically.
        if (reasons.any { it.hard }) score = score.coerceAtLeast(LIKELY_AT)

        val level =
            when {
                // Checked from the highest threshold down, so each score gets the highest level it
                // reaches.
                score >= LIKELY_AT -> RecruiterLevel.LIKELY_SCAM
                score >= WARNING_AT -> RecruiterLevel.WARNING
                else -> RecruiterLevel.NO_FLAGS
            }
        return RecruiterResult(score, level, reasons)
    }

    private fun answerFor(
        answers: Map<RecruiterQuestion, Answer>,
        q: RecruiterQuestion,
    ) = answers[q] ?: Answer.UNKNOWN

    private fun addReason(
        reasons: MutableList<RecruiterReason>,
        answers: Map<RecruiterQuestion, Answer>,
        q: RecruiterQuestion,
        on: Answer,
        points: Int,
        hard: Boolean = false,
        alsoUnknown: Int = 0,
    ) {
        // Questions absent from the map count as UNKNOWN.
        val given = answerFor(answers, q)
        if (given == on) {
            reasons.add(RecruiterReason(q.id, points, hard, given))
        } else if (given == Answer.UNKNOWN && alsoUnknown > 0) {
            // Reasons from an unknown answer are never hard, whatever hard was passed.
            reasons.add(RecruiterReason(q.id, alsoUnknown, hard = false, answer = given))
        }
    }

    // ---- Persistence encoding ----------------------------------------------

    fun encode(answers: Map<RecruiterQuestion, Answer>): String =
        answers.entries
            .sortedBy { it.key.ordinal }
            .joinToString(";") { "${it.key.id}=${it.value.name}" }

    /** Lenient decode: malformed tokens are skipped, not fatal. */
    fun decode(encoded: String): Map<RecruiterQuestion, Answer> =
        encoded.split(';').mapNotNull { token ->
            val parts = token.split('=')
            // A token without '=' has a null answer, matches no Answer and is dropped; an empty
            // string yields an empty map, and a repeated id keeps its last value.
            val (id, answer) = parts.getOrNull(0) to parts.getOrNull(1)
            val q = RecruiterQuestion.entries.find { it.id == id }
                ?: return@mapNotNull null
            val a = Answer.entries.find { it.name == answer }
                ?: return@mapNotNull null
            q to a
        }.toMap()

    // ---- Step plan ---------------------------------------------------------
    fun stepsFor(r: RecruiterResult): List<Step> =
        when (r.level) {
            RecruiterLevel.LIKELY_SCAM ->
                listOf(
                    Step.STOP_AND_VERIFY, Step.DONT_PAY, Step.CALL_WHD,
                    Step.TALK_TO_TRUSTED, Step.REPORT_FTC,
                ) + if (r.reasons.any { it.id == RecruiterQuestion.HOLDS_DOCUMENTS.id }) {
                    // HOLDS_DOCUMENTS has no unknown score, so this hotline step appears only when
                    // that question was answered YES.
                    listOf(Step.CALL_HOTLINE)
                } else {
                    emptyList()
                }
            RecruiterLevel.WARNING ->
                listOf(
                    Step.STOP_AND_VERIFY, Step.GET_CONTRACT,
                    Step.VERIFY_COMPANY, Step.TALK_TO_TRUSTED,
                )
            // Verification steps are still given when no flags were raised.
            RecruiterLevel.NO_FLAGS ->
                // No flags is not an all-clear: verification steps still apply.
                listOf(Step.GET_CONTRACT, Step.VERIFY_COMPANY)
        }
}
