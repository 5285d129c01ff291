/*
 * Turns engine results into text through the caller's Txt, never caching a language, so each call
 * reads whichever Txt it is handed. Enum-keyed functions use exhaustive when expressions, so
 * adding an entry to RiskLevel, Step, RecruiterLevel, RecruiterQuestion, Answer or AlertCategory
 * stops compilation until a string is mapped here. String-keyed functions (signal ids, recruiter
 * reason ids) have no such check and throw IllegalStateException through error() on an id they do
 * not list. speakCheck builds its sentence only from the other functions in this object, so a
 * missing mapping surfaces there too.
 */
package com.ralvibex.app.text

import com.ralvibex.app.R
import com.ralvibex.app.alerts.AlertCategory
import com.ralvibex.app.engine.Answer
import com.ralvibex.app.engine.RecruiterLevel
import com.ralvibex.app.engine.RecruiterQuestion
import com.ralvibex.app.engine.RecruiterReason
import com.ralvibex.app.engine.RiskLevel
import com.ralvibex.app.engine.ScamAssessment
import com.ralvibex.app.engine.ScamSignal
import com.ralvibex.app.engine.Step

/**
 * Display names of engine enums and ids — level, signal title/explanation,
 * step, category, recruiter texts — plus the composed speak-the-result text.
 * The caller passes the [Txt] it reads from, so rendering and speaking can run
 * in different languages.
 */
object Labels {
    /**
     * The when is the argument to t.get, so the resource id is picked first and looked up once in
     * the given language.
     */
    fun level(l: RiskLevel, t: Txt) = t.get(
        when (l) {
            RiskLevel.LOW -> R.string.level_low
            RiskLevel.MEDIUM -> R.string.level_medium
            RiskLevel.HIGH -> R.string.level_high
        },
    )

    /**
     * The id list here must match signalExplanation's list; an id present in one and not the other
     * renders a title and then throws on the explanation, or the reverse.
     */
    fun signalTitle(id: String, t: Txt): String = when (id) {
        "sensitive_request" -> t.get(R.string.sig_sensitive_request_title)
        "no_interview" -> t.get(R.string.sig_no_interview_title)
        "payment_app" -> t.get(R.string.sig_payment_app_title)
        "threat_plus_payment" -> t.get(R.string.sig_threat_plus_payment_title)
        "authority_plus_payment" -> t.get(R.string.sig_authority_plus_payment_title)
        "too_good" -> t.get(R.string.sig_too_good_title)
        "immigration_threat" -> t.get(R.string.sig_immigration_threat_title)
        "upfront_fee" -> t.get(R.string.sig_upfront_fee_title)
        "urgency" -> t.get(R.string.sig_urgency_title)
        "wage_share" -> t.get(R.string.sig_wage_share_title)
        "notario_pitch" -> t.get(R.string.sig_notario_pitch_title)
        "housing_cash_first" -> t.get(R.string.sig_housing_cash_first_title)
        "payment_untraceable" -> t.get(R.string.sig_payment_untraceable_title)
        "authority_claim" -> t.get(R.string.sig_authority_claim_title)
        "short_link" -> t.get(R.string.sig_short_link_title)
        "document_hold" -> t.get(R.string.sig_document_hold_title)
        "secrecy" -> t.get(R.string.sig_secrecy_title)
        else -> error("No title for signal id '$id'")
    }

    /**
     * Same ids as signalTitle, differing only in the _expl suffix of each resource; an unlisted id
     * throws rather than showing an empty explanation.
     */
    fun signalExplanation(id: String, t: Txt): String = when (id) {
        "sensitive_request" -> t.get(R.string.sig_sensitive_request_expl)
        "no_interview" -> t.get(R.string.sig_no_interview_expl)
        "payment_app" -> t.get(R.string.sig_payment_app_expl)
        "threat_plus_payment" -> t.get(R.string.sig_threat_plus_payment_expl)
        "authority_plus_payment" -> t.get(R.string.sig_authority_plus_payment_expl)
        "too_good" -> t.get(R.string.sig_too_good_expl)
        "immigration_threat" -> t.get(R.string.sig_immigration_threat_expl)
        "upfront_fee" -> t.get(R.string.sig_upfront_fee_expl)
        "urgency" -> t.get(R.string.sig_urgency_expl)
        "wage_share" -> t.get(R.string.sig_wage_share_expl)
        "notario_pitch" -> t.get(R.string.sig_notario_pitch_expl)
        "housing_cash_first" -> t.get(R.string.sig_housing_cash_first_expl)
        "payment_untraceable" -> t.get(R.string.sig_payment_untraceable_expl)
        "authority_claim" -> t.get(R.string.sig_authority_claim_expl)
        "short_link" -> t.get(R.string.sig_short_link_expl)
        "document_hold" -> t.get(R.string.sig_document_hold_expl)
        "secrecy" -> t.get(R.string.sig_secrecy_expl)
        else -> error("No explanation for signal id '$id'")
    }

    /** Evidence lines, each kept verbatim and quoted. */
    fun evidence(s: ScamSignal, t: Txt): List<String> =
        s.evidence.map { t.get(R.string.quoted_line, it) }

    /**
     * Each Step maps to exactly one string, and speakCheck reads these aloud verbatim with no
     * trailing period added.
     */
    fun step(s: Step, t: Txt): String = t.get(
        when (s) {
            Step.STOP_AND_VERIFY -> R.string.step_stop_and_verify
            Step.DONT_PAY -> R.string.step_dont_pay
            Step.SAVE_EVIDENCE -> R.string.step_save_evidence
            Step.TALK_TO_TRUSTED -> R.string.step_talk_to_trusted
            Step.REPORT_FTC -> R.string.step_report_ftc
            Step.CALL_WHD -> R.string.step_call_whd
            Step.CALL_HOTLINE -> R.string.step_call_hotline
            Step.ASK_ACCREDITED_LAWYER -> R.string.step_ask_accredited_lawyer
            Step.SEE_PLACE_FIRST -> R.string.step_see_place_first
            Step.NO_FLAGS_STAY_ALERT -> R.string.step_no_flags_stay_alert
            Step.GET_CONTRACT -> R.string.step_get_contract
            Step.VERIFY_COMPANY -> R.string.step_verify_company
        },
    )

    /**
     * The when must cover every RecruiterLevel entry, so a new level fails compilation here until
     * it is given a string.
     */
    fun recruiterLevel(l: RecruiterLevel, t: Txt) = t.get(
        when (l) {
            RecruiterLevel.NO_FLAGS -> R.string.rec_level_none
            RecruiterLevel.WARNING -> R.string.rec_level_warning
            RecruiterLevel.LIKELY_SCAM -> R.string.rec_level_scam
        },
    )

    /**
     * Also reused by recruiterReason, which embeds this question text in the generic
     * unknown-answer sentence.
     */
    fun recruiterQuestion(q: RecruiterQuestion, t: Txt): String = t.get(
        when (q) {
            RecruiterQuestion.FEE_UPFRONT -> R.string.rec_q_fee_upfront
            RecruiterQuestion.WRITTEN_CONTRACT -> R.string.rec_q_written_contract
            RecruiterQuestion.VERIFY_BUSINESS -> R.string.rec_q_verify_business
            RecruiterQuestion.PAYMENT_METHOD -> R.string.rec_q_payment_method
            RecruiterQuestion.PRESSURE -> R.string.rec_q_pressure
            RecruiterQuestion.HOLDS_DOCUMENTS -> R.string.rec_q_holds_documents
            RecruiterQuestion.KNOWS_EMPLOYER -> R.string.rec_q_knows_employer
            RecruiterQuestion.TOO_GOOD -> R.string.rec_q_too_good
        },
    )

    /**
     * Maps the three answers one to one; nothing else in this object calls it.
     */
    fun answer(a: Answer, t: Txt): String = t.get(
        when (a) {
            Answer.YES -> R.string.ans_yes
            Answer.NO -> R.string.ans_no
            Answer.UNKNOWN -> R.string.ans_unknown
        },
    )

    /**
     * Picks text in two stages: a generic "unknown" sentence for unanswered questions, otherwise a
     * fixed sentence per reason id.
     */
    fun recruiterReason(r: RecruiterReason, t: Txt): String {
        // Matches on the question's id property, not the enum name, so a reason only links to a
        // question whose id string is equal.
        val q = RecruiterQuestion.entries.firstOrNull { it.id == r.id }
        // Both conditions are needed: a reason whose id matches no question never takes this
        // branch, even with answer UNKNOWN, and falls through to the id table.
        if (q != null && r.answer == Answer.UNKNOWN) {
            return t.get(R.string.rec_reason_unknown, recruiterQuestion(q, t))
        }
        // The text here ignores r.answer, so YES and NO reasons with the same id read identically;
        // ids such as name_sure_job are listed here even though they may match no question.
        return when (r.id) {
            "written_contract" -> t.get(R.string.rec_r_written_contract)
            "fee_upfront" -> t.get(R.string.rec_r_fee_upfront)
            "pressure" -> t.get(R.string.rec_r_pressure)
            "payment_method" -> t.get(R.string.rec_r_payment_method)
            "too_good" -> t.get(R.string.rec_r_too_good)
            "name_sure_job" -> t.get(R.string.rec_r_name_sure_job)
            "holds_documents" -> t.get(R.string.rec_r_holds_documents)
            "reported_name" -> t.get(R.string.rec_r_reported_name)
            "name_promised" -> t.get(R.string.rec_r_name_promised)
            "name_fast_papers" -> t.get(R.string.rec_r_name_fast_papers)
            "verify_business" -> t.get(R.string.rec_r_verify_business)
            "knows_employer" -> t.get(R.string.rec_r_knows_employer)
            else -> error("No text for recruiter reason '${r.id}'")
        }
    }

    /**
     * Every AlertCategory entry needs a string; the exhaustive when turns a missing one into a
     * compile error.
     */
    fun category(c: AlertCategory, t: Txt): String = t.get(
        when (c) {
            AlertCategory.RECRUITER -> R.string.cat_recruiter
            AlertCategory.WAGE_SHARE -> R.string.cat_wage_share
            AlertCategory.NOTARIO -> R.string.cat_notario
            AlertCategory.PAYMENT -> R.string.cat_payment
            AlertCategory.HOUSING -> R.string.cat_housing
            AlertCategory.IMPERSONATION -> R.string.cat_impersonation
            AlertCategory.DOCUMENTS -> R.string.cat_documents
            AlertCategory.JOB -> R.string.cat_job
        },
    )

    /**
     * The whole result as one speakable string: verdict, what was found, what to
     * do, and the short honest rule at the end. With no signals, the no-flags
     * line stands in for the findings.
     */
    fun speakCheck(a: ScamAssessment, t: Txt): String {
        // Order is fixed: verdict, findings, steps heading, steps, rule. Example: HIGH with two
        // signals and one step gives six parts: level, two titles, heading, the step, the rule.
        val parts = buildList {
            // A period is appended so a speech engine pauses after the verdict.
            add("${level(a.level, t)}.")
            // With no signals, exactly one no-flags line stands in for the findings; the steps
            // heading and steps still follow.
            if (a.signals.isEmpty()) add(t.get(R.string.check_no_flags))
            // Each title gets its own period; an unknown signal id throws here and aborts the
            // whole spoken string.
            a.signals.forEach { add("${signalTitle(it.id, t)}.") }
            add("${t.get(R.string.check_steps_heading)}.")
            // Steps are added as stored, so their own punctuation decides the pauses.
            a.steps.forEach { add(step(it, t)) }
            add(t.get(R.string.honest_rule_short))
        }
        // Single spaces join the parts; no separator is added beyond the periods appended above.
        return parts.joinToString(" ")
    }
}
