/*
 * Questionnaire items; each id is the key used in persisted encodings and in reason ids.
 */
package com.ralvibex.app.engine

enum class RecruiterQuestion(
    val id: String,
) {
    FEE_UPFRONT("fee_upfront"),
    WRITTEN_CONTRACT("written_contract"),
    VERIFY_BUSINESS("verify_business"),
    PAYMENT_METHOD("payment_method"),
    PRESSURE("pressure"),
    HOLDS_DOCUMENTS("holds_documents"),
    KNOWS_EMPLOYER("knows_employer"),
    TOO_GOOD("too_good"),
}
