/*
 * Implements AlertSource as a singleton that returns a fixed list of nine alert definitions built
 * from compiled string resource ids, with no I/O.
 */
package com.ralvibex.app.alerts

import com.ralvibex.app.R

/** The shipped scam-alert set, read from bundled string resources. */
object BundledAlertSource : AlertSource {
    /**
     * Builds a new list on each call; each id is distinct, so it can key its own row in
     * alert_states. The list keeps its written order rather than sorting by daysAgo: notario (3)
     * comes after pago_de_juego (4), and the others rise from 1 to 25.
     */
    override fun alerts(): List<AlertDef> = listOf(
        AlertDef("visa_fee", AlertCategory.RECRUITER, 1, R.string.alert_visa_fee_title, R.string.alert_visa_fee_body, R.string.alert_visa_fee_action),
        AlertDef("no_interview", AlertCategory.RECRUITER, 2, R.string.alert_no_interview_title, R.string.alert_no_interview_body, R.string.alert_no_interview_action),
        AlertDef("pago_de_juego", AlertCategory.WAGE_SHARE, 4, R.string.alert_juego_title, R.string.alert_juego_body, R.string.alert_juego_action),
        AlertDef("notario", AlertCategory.NOTARIO, 3, R.string.alert_notario_title, R.string.alert_notario_body, R.string.alert_notario_action),
        AlertDef("payment", AlertCategory.PAYMENT, 5, R.string.alert_payment_title, R.string.alert_payment_body, R.string.alert_payment_action),
        AlertDef("housing", AlertCategory.HOUSING, 8, R.string.alert_housing_title, R.string.alert_housing_body, R.string.alert_housing_action),
        AlertDef("impersonation", AlertCategory.IMPERSONATION, 12, R.string.alert_impersonation_title, R.string.alert_impersonation_body, R.string.alert_impersonation_action),
        AlertDef("documents", AlertCategory.DOCUMENTS, 18, R.string.alert_documents_title, R.string.alert_documents_body, R.string.alert_documents_action),
        AlertDef("job", AlertCategory.JOB, 25, R.string.alert_job_title, R.string.alert_job_body, R.string.alert_job_action),
    )
}
