/*
 * Checks RecruiterCheck.evaluate, which scores a map of question answers plus an optional
 * recruiter name. Each risky answer adds a weighted reason, and any hard reason tested gives
 * LIKELY_SCAM. The folded name adds reasons for reported names and soft name patterns. The score
 * is capped at 100 and maps to NO_FLAGS, WARNING or LIKELY_SCAM, with inclusive thresholds at 20
 * and 60. Separate checks cover the steps chosen per level and the encode and decode text form.
 */
package com.ralvibex.app.engine

import com.ralvibex.app.engine.Answer.NO
import com.ralvibex.app.engine.Answer.UNKNOWN
import com.ralvibex.app.engine.Answer.YES
import com.ralvibex.app.engine.RecruiterQuestion.FEE_UPFRONT
import com.ralvibex.app.engine.RecruiterQuestion.HOLDS_DOCUMENTS
import com.ralvibex.app.engine.RecruiterQuestion.KNOWS_EMPLOYER
import com.ralvibex.app.engine.RecruiterQuestion.PAYMENT_METHOD
import com.ralvibex.app.engine.RecruiterQuestion.PRESSURE
import com.ralvibex.app.engine.RecruiterQuestion.TOO_GOOD
import com.ralvibex.app.engine.RecruiterQuestion.VERIFY_BUSINESS
import com.ralvibex.app.engine.RecruiterQuestion.WRITTEN_CONTRACT
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RecruiterCheckTest {

    /** Every answer the safe way. */
    private val clean = mapOf(
        FEE_UPFRONT to NO, HOLDS_DOCUMENTS to NO, WRITTEN_CONTRACT to YES, VERIFY_BUSINESS to YES,
        KNOWS_EMPLOYER to YES, PAYMENT_METHOD to NO, PRESSURE to NO, TOO_GOOD to NO,
    )

    /**
     * Starts from the clean answers and overrides only the listed questions, since later keys win
     * when a map is added to pairs.
     */
    private fun eval(vararg changed: Pair<RecruiterQuestion, Answer>, name: String = "") =
        RecruiterCheck.evaluate(name, clean + changed)

    @Test
    fun `clean answers give no flags and missing answers count as unknown`() {
        val ok = eval()
        assertEquals(0, ok.score)
        assertEquals(RecruiterLevel.NO_FLAGS, ok.level)
        assertTrue(ok.reasons.isEmpty())
        // A name of only spaces adds no reason.
        assertTrue(eval(name = "   ").reasons.isEmpty())

        // Unknown costs 10 + 10 + 8 on the three questions that have a partial weight.
        val blank = RecruiterCheck.evaluate("", emptyMap())
        // At 28 the total is past the inclusive 20 threshold, so the level is WARNING.
        assertEquals(28, blank.score)
        assertEquals(RecruiterLevel.WARNING, blank.level)
        assertEquals(
            listOf(
                RecruiterReason("written_contract", 10, false, UNKNOWN),
                RecruiterReason("verify_business", 10, false, UNKNOWN),
                RecruiterReason("knows_employer", 8, false, UNKNOWN),
            ),
            blank.reasons,
        )
        // Unknown on a question without a partial weight adds nothing.
        assertTrue(eval(FEE_UPFRONT to UNKNOWN, PRESSURE to UNKNOWN).reasons.isEmpty())
    }

    @Test
    fun `level thresholds are inclusive`() {
        // Unknown on verify_business and knows_employer costs 10 + 8 = 18, just under 20.
        assertEquals(RecruiterLevel.NO_FLAGS, eval(VERIFY_BUSINESS to UNKNOWN, KNOWS_EMPLOYER to UNKNOWN).level) // 18
        val at20 = eval(WRITTEN_CONTRACT to NO)
        assertEquals(20, at20.score)
        assertEquals(RecruiterLevel.WARNING, at20.level)
        // Payment method and pressure together add 40, so written contract NO at 20 reaches
        // exactly 60.
        val at60 = eval(PAYMENT_METHOD to YES, PRESSURE to YES, WRITTEN_CONTRACT to NO)
        assertEquals(60, at60.score)
        assertEquals(RecruiterLevel.LIKELY_SCAM, at60.level)
        // too_good YES stands in for the contract answer and lands at 55, one step short of
        // LIKELY_SCAM.
        assertEquals(RecruiterLevel.WARNING, eval(PAYMENT_METHOD to YES, PRESSURE to YES, TOO_GOOD to YES).level) // 55
    }

    @Test
    fun `a hard answer is a likely scam and the score caps at 100`() {
        // Each hard question carries weight 40 in its reason, yet the score comes out at 60, so
        // one such answer alone is a likely scam.
        for (q in listOf(FEE_UPFRONT, HOLDS_DOCUMENTS)) {
            val r = eval(q to YES)
            assertEquals(60, r.score)
            assertEquals(RecruiterLevel.LIKELY_SCAM, r.level)
            assertEquals(listOf(RecruiterReason(q.id, 40, true, YES)), r.reasons)
        }
        // Two hard answers and a payment-method YES come out at exactly 100, the cap.
        assertEquals(100, eval(FEE_UPFRONT to YES, HOLDS_DOCUMENTS to YES, PAYMENT_METHOD to YES).score)
    }

    @Test
    fun `recruiter name is folded and matched against reported names and name patterns`() {
        // Case, accents and surrounding spaces do not stop a match against the reported list,
        // which adds a hard reason of weight 50.
        val reported = eval(name = "  AGÉNCIA Horizonte del Valle S.A. ")
        assertTrue(reported.reasons.contains(RecruiterReason(RecruiterCheck.REPORTED_NAME, 50, true)))
        assertEquals(RecruiterLevel.LIKELY_SCAM, reported.level)
        // Runs of whitespace collapse, so spacing cannot dodge the match.
        assertTrue(eval(name = "Agencia  Horizonte\t del\nValle").reasons.any { it.id == RecruiterCheck.REPORTED_NAME })

        // Express hits only the fast-papers pattern, a soft 15 that is the whole score.
        val express = eval(name = "Visas Express")
        assertEquals(listOf(RecruiterReason("name_fast_papers", 15, false)), express.reasons)
        assertEquals(15, express.score)

        // Two soft patterns together give 45 and the level stays WARNING.
        val sure = eval(name = "Trabajos Seguros y Garantizados")
        assertEquals(setOf("name_sure_job", "name_promised"), sure.reasons.map { it.id }.toSet())
        assertEquals(45, sure.score)
        assertEquals(RecruiterLevel.WARNING, sure.level)
    }

    @Test
    fun `steps follow the level and add the hotline only for held documents`() {
        // Shared by the two likely-scam cases below; held documents also add the hotline at the
        // end.
        val base = listOf(Step.STOP_AND_VERIFY, Step.DONT_PAY, Step.CALL_WHD, Step.TALK_TO_TRUSTED, Step.REPORT_FTC)
        assertEquals(base + Step.CALL_HOTLINE, RecruiterCheck.stepsFor(eval(HOLDS_DOCUMENTS to YES)))
        assertEquals(base, RecruiterCheck.stepsFor(eval(FEE_UPFRONT to YES)))
        // At WARNING the list becomes stop and verify, get a contract, check the company and talk
        // to someone trusted.
        assertEquals(
            listOf(Step.STOP_AND_VERIFY, Step.GET_CONTRACT, Step.VERIFY_COMPANY, Step.TALK_TO_TRUSTED),
            RecruiterCheck.stepsFor(eval(WRITTEN_CONTRACT to NO)),
        )
        // No flags is not an all-clear.
        assertEquals(listOf(Step.GET_CONTRACT, Step.VERIFY_COMPANY), RecruiterCheck.stepsFor(eval()))
    }

    @Test
    fun `encode is in question order and decode round trips`() {
        // Keys are written in question order, fee_upfront before too_good, whatever the map's
        // order.
        assertEquals("fee_upfront=NO;too_good=YES", RecruiterCheck.encode(mapOf(TOO_GOOD to YES, FEE_UPFRONT to NO)))
        // Cycles the answers by question ordinal so the round trip covers every Answer value.
        val all = RecruiterQuestion.entries.associateWith { Answer.entries[it.ordinal % Answer.entries.size] }
        assertEquals(all, RecruiterCheck.decode(RecruiterCheck.encode(all)))
        assertEquals("", RecruiterCheck.encode(emptyMap()))
        assertEquals(emptyMap<RecruiterQuestion, Answer>(), RecruiterCheck.decode(""))
    }

    @Test
    fun `decode skips malformed tokens instead of failing`() {
        // An unknown id, an unknown or lower-case answer, a token without "=", empty tokens and an
        // empty key are each skipped, and later valid tokens still decode.
        val decoded = RecruiterCheck.decode(
            "fee_upfront=YES;bogus=NO;pressure=MAYBE;written_contract;;too_good=yes;=NO;holds_documents=NO",
        )
        assertEquals(mapOf(FEE_UPFRONT to YES, HOLDS_DOCUMENTS to NO), decoded)
        assertEquals(emptyMap<RecruiterQuestion, Answer>(), RecruiterCheck.decode("garbage"))
    }
}
