/*
 * Exercises ScamEngine.assess, which splits a message into segments, matches folded text against
 * signal patterns and returns a ScamAssessment with signals, a score capped at 100, a RiskLevel
 * and advice steps, and stepsFor, which maps an assessment to steps. The tests pin point values,
 * the inclusive MEDIUM 25 and HIGH 60 thresholds, and the rule that a hard signal lifts the score
 * to HIGH. They also cover signals that need context found anywhere in the message, refusals that
 * cancel a demand only in their own segment, and how evidence quotes are picked.
 */
package com.ralvibex.app.engine

import com.ralvibex.app.engine.ScamEngine.Ids
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ScamEngineTest {

    /**
     * Keeps the order the assessment lists its signals, so list comparisons also pin that order.
     */
    private fun ids(a: ScamAssessment) = a.signals.map { it.id }
    /**
     * single fails unless exactly one signal has the id, so each use also asserts there is no
     * duplicate.
     */
    private fun signal(a: ScamAssessment, id: String) = a.signals.single { it.id == id }

    @Test
    fun `upfront fee is hard in job talk only, and a refusal cancels it only in its own segment`() {
        // Here "trámite" supplies the job context that makes the fee demand count. The gym message
        // below shows that the same demand without it gives nothing.
        val fee = ScamEngine.assess("Tienes que pagar la cuota del trámite.")
        assertEquals(listOf(Ids.UPFRONT_FEE), ids(fee))
        assertTrue(signal(fee, Ids.UPFRONT_FEE).hard)
        // 40 points, raised to HIGH_AT by the hard flag; evidence quotes the original, accented text.
        assertEquals(60, fee.score)
        assertEquals(RiskLevel.HIGH, fee.level)
        // Evidence is the original segment text, not the folded text used for matching.
        assertEquals(listOf("Tienes que pagar la cuota del trámite."), signal(fee, Ids.UPFRONT_FEE).evidence)

        // Same demand without job context: nothing.
        val gym = ScamEngine.assess("Tienes que pagar la cuota del gimnasio.")
        assertTrue(gym.signals.isEmpty())

        // A refusal in the same segment suppresses the demand.
        assertFalse(Ids.UPFRONT_FEE in ids(ScamEngine.assess("Por la visa no te van a cobrar la cuota.")))
        // Pressing for the fee is no refusal of it.
        assertTrue(Ids.UPFRONT_FEE in ids(ScamEngine.assess("La visa no es gratis, tienes que pagar \$500.")))
        assertTrue(Ids.UPFRONT_FEE in ids(ScamEngine.assess("You must pay the visa fee, if you don't pay you lose the job.")))

        // A refusal in another segment does not.
        val mixed = ScamEngine.assess("Por la visa no te van a cobrar. Pero tienes que pagar la cuota de \$2000.")
        // Only the second segment is quoted: the refusal in the first segment cannot cancel the
        // demand found in the second.
        assertEquals(listOf("Pero tienes que pagar la cuota de \$2000."), signal(mixed, Ids.UPFRONT_FEE).evidence)
    }

    @Test
    fun `level thresholds are inclusive and only hard signals raise the score`() {
        // URGENCY 12 + TOO_GOOD 12 = 24: LOW; adding SHORT_LINK 8 makes 32: MEDIUM.
        val low = ScamEngine.assess("Urgente: dinero fácil para ti.")
        // 24 is one point below MEDIUM_AT.
        assertEquals(24, low.score)
        assertEquals(RiskLevel.LOW, low.level)
        val medium = ScamEngine.assess("Urgente: dinero fácil para ti. Entra a bit.ly/abc")
        assertEquals(32, medium.score)
        assertEquals(RiskLevel.MEDIUM, medium.level)

        // Exactly MEDIUM_AT (SENSITIVE_REQUEST alone, 25).
        val at25 = ScamEngine.assess("Mándame tu número de cuenta.")
        assertEquals(listOf(Ids.SENSITIVE_REQUEST), ids(at25))
        assertEquals(25, at25.score)
        assertEquals(RiskLevel.MEDIUM, at25.level)

        // Exactly HIGH_AT from soft signals only: AUTHORITY 15 + SENSITIVE 25 + SECRECY 20.
        val at60 = ScamEngine.assess("Somos del IRS. Mándame tu número de cuenta. No le digas a nadie.")
        // With no hard signal, the 60 comes from the plain sum, which shows HIGH_AT is inclusive.
        assertTrue(at60.signals.none { it.hard })
        assertEquals(60, at60.score)
        assertEquals(RiskLevel.HIGH, at60.level)

        // The total is capped at 100.
        val many = ScamEngine.assess(
            "Te van a deportar. Manda gift cards hoy mismo. Somos del IRS. Mándame tu pasaporte. No le digas a nadie.",
        )
        // The raw sum of points exceeds 100, while the reported score stays at the cap.
        assertTrue(many.signals.sumOf { it.points } > 100)
        assertEquals(100, many.score)

        // RiskLevel values compare by declaration order, so any code comparing levels depends on
        // LOW, MEDIUM, HIGH staying in that order.
        assertTrue(RiskLevel.LOW < RiskLevel.MEDIUM && RiskLevel.MEDIUM < RiskLevel.HIGH)
    }

    @Test
    fun `payment app counts only with a send request in the same segment`() {
        // A payment app named on its own is no signal.
        assertTrue(ScamEngine.assess("Tengo Zelle.").signals.isEmpty())
        // An app and a send request in different segments still give nothing.
        assertTrue(ScamEngine.assess("Tengo Zelle. Mándame el dinero.").signals.isEmpty())
        val send = ScamEngine.assess("Mándame el dinero por Zelle.")
        assertEquals(listOf(Ids.PAYMENT_APP), ids(send))
        // 15 points is under 25, so LOW.
        assertEquals(15, send.score)
        assertEquals(RiskLevel.LOW, send.level)
    }

    @Test
    fun `context-bound signals fire only in their own domain`() {
        // "notario" without immigration context gives nothing. With "residencia" in the next
        // segment it fires, quoting only its own segment.
        assertTrue(ScamEngine.assess("Un notario te arregla todo.").signals.isEmpty())
        // Context is read from the whole message, so it may sit in another segment.
        val notario = ScamEngine.assess("Soy notario. Te ayudo con tu residencia.")
        assertEquals(listOf(Ids.NOTARIO_PITCH), ids(notario))
        assertEquals(listOf("Soy notario."), signal(notario, Ids.NOTARIO_PITCH).evidence)
        assertEquals(RiskLevel.MEDIUM, notario.level)

        // "tu lugar" is not housing context; "el cuarto" is.
        assertTrue(ScamEngine.assess("Aparta tu lugar antes de verlo.").signals.isEmpty())
        assertEquals(listOf(Ids.HOUSING_CASH_FIRST), ids(ScamEngine.assess("Aparta el cuarto antes de verlo.")))

        // Without "visa" there is no signal. With it the signal is hard, so one signal alone
        // reaches HIGH.
        assertTrue(ScamEngine.assess("Te atendemos sin entrevista.").signals.isEmpty())
        val noInterview = ScamEngine.assess("Visa sin entrevista.")
        assertEquals(listOf(Ids.NO_INTERVIEW), ids(noInterview))
        assertTrue(signal(noInterview, Ids.NO_INTERVIEW).hard)
        assertEquals(RiskLevel.HIGH, noInterview.level)

        // The wage-share demand needs job context such as "trabajo".
        assertTrue(ScamEngine.assess("Nos das el 10% de tu sueldo.").signals.isEmpty())
        assertEquals(listOf(Ids.WAGE_SHARE), ids(ScamEngine.assess("Por el trabajo nos das el 10% de tu sueldo.")))
    }

    @Test
    fun `combinations need a payment demand and reuse the base evidence`() {
        // The threat and the payment demand sit in different segments, so the combination does not
        // require a shared segment. The hard combo copies the threat's evidence.
        val threat = ScamEngine.assess("Si no pagas te van a deportar. Manda el dinero por Western Union.")
        val combo = signal(threat, Ids.THREAT_PLUS_PAYMENT)
        assertTrue(combo.hard)
        assertEquals(signal(threat, Ids.IMMIGRATION_THREAT).evidence, combo.evidence)
        assertEquals(85, threat.score)

        // The accented "migración" threat also triggers the combination, because matching runs on
        // folded text.
        val migracion = ScamEngine.assess("Si no pagas vamos a llamar a migración. Manda el dinero por Western Union.")
        assertTrue(signal(migracion, Ids.THREAT_PLUS_PAYMENT).hard)

        val threatOnly = ScamEngine.assess("Te van a deportar.")
        assertEquals(listOf(Ids.IMMIGRATION_THREAT), ids(threatOnly))
        // The threat alone stays MEDIUM, so it is not hard by itself; only its combination with
        // payment is.
        assertEquals(RiskLevel.MEDIUM, threatOnly.level)

        // Soft combination: 15 + 15 + 15 = 45 stays MEDIUM.
        val authority = ScamEngine.assess("Somos de la oficina de inmigración. Envíame \$200 por Zelle.")
        // Compared as a set, so the order of these three signals is left unchecked.
        assertEquals(
            setOf(Ids.AUTHORITY_CLAIM, Ids.PAYMENT_APP, Ids.AUTHORITY_PLUS_PAYMENT),
            ids(authority).toSet(),
        )
        assertFalse(signal(authority, Ids.AUTHORITY_PLUS_PAYMENT).hard)
        assertEquals(signal(authority, Ids.AUTHORITY_CLAIM).evidence, signal(authority, Ids.AUTHORITY_PLUS_PAYMENT).evidence)
        assertEquals(45, authority.score)
        assertEquals(RiskLevel.MEDIUM, authority.level)

        // Outside job talk a fee demand is not a payment demand, so no combination.
        assertEquals(listOf(Ids.AUTHORITY_CLAIM), ids(ScamEngine.assess("Somos del IRS. Tienes que pagar la multa.")))
    }

    @Test
    fun `evidence keeps three distinct quotes in segment order, quoted before de-duplication`() {
        // The repeated "Urgente." is dropped as a duplicate, and "Ya mismo." is dropped because
        // three distinct quotes are already kept.
        val a = ScamEngine.assess("Urgente.\nUrgente.\nHoy mismo.\nAhora mismo.\nYa mismo.")
        assertEquals(listOf("Urgente.", "Hoy mismo.", "Ahora mismo."), signal(a, Ids.URGENCY).evidence)

        // Two long segments that differ only past the cut quote the same and collapse into one.
        val prefix = "Urgente " + "a".repeat(150)
        val long = signal(ScamEngine.assess(prefix + "x\n" + prefix + "y"), Ids.URGENCY).evidence
        assertEquals(1, long.size)
        assertEquals(140, long[0].length)
        assertTrue(long[0].endsWith("..."))
    }

    @Test
    fun `steps follow the level with specific steps after and report last`() {
        // Hand-built assessments fix the level and signal ids directly, without going through
        // assess.
        fun s(id: String) = ScamSignal(id, 1, false, listOf("x"))
        val high = ScamAssessment(
            90, RiskLevel.HIGH,
            listOf(s(Ids.UPFRONT_FEE), s(Ids.WAGE_SHARE), s(Ids.DOCUMENT_HOLD), s(Ids.NOTARIO_PITCH)),
        )
        // HIGH opens with stop, don't pay, save evidence and talk to someone trusted, then adds
        // the steps the specific signals call for, and REPORT_FTC ends the list.
        assertEquals(
            listOf(
                Step.STOP_AND_VERIFY, Step.DONT_PAY, Step.SAVE_EVIDENCE, Step.TALK_TO_TRUSTED,
                Step.CALL_HOTLINE, Step.CALL_WHD, Step.ASK_ACCREDITED_LAWYER, Step.REPORT_FTC,
            ),
            ScamEngine.stepsFor(high),
        )
        // MEDIUM has no DONT_PAY step, and the housing signal adds SEE_PLACE_FIRST at the end.
        val medium = ScamAssessment(30, RiskLevel.MEDIUM, listOf(s(Ids.HOUSING_CASH_FIRST)))
        assertEquals(
            listOf(Step.STOP_AND_VERIFY, Step.SAVE_EVIDENCE, Step.TALK_TO_TRUSTED, Step.SEE_PLACE_FIRST),
            ScamEngine.stepsFor(medium),
        )
        val low = ScamAssessment(10, RiskLevel.LOW, listOf(s(Ids.NO_INTERVIEW)))
        // Even at LOW, a specific signal adds its step after the no-flags step.
        assertEquals(listOf(Step.NO_FLAGS_STAY_ALERT, Step.VERIFY_COMPANY), ScamEngine.stepsFor(low))
        // A message with no signals gets only the no-flags step.
        assertEquals(listOf(Step.NO_FLAGS_STAY_ALERT), ScamEngine.assess("Hola, ¿cómo estás?").steps)

        // assess fills steps itself, and a job-fee message includes the wage office call and ends
        // with the FTC report.
        val fee = ScamEngine.assess("Tienes que pagar la cuota del trámite.").steps
        assertTrue(Step.CALL_WHD in fee)
        assertEquals(Step.REPORT_FTC, fee.last())
    }
}
