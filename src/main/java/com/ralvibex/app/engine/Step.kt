/*
 * Enumerates twelve advisable actions, such as not paying, saving evidence and reporting.
 */
package com.ralvibex.app.engine

enum class Step {
    STOP_AND_VERIFY,
    DONT_PAY,
    SAVE_EVIDENCE,
    TALK_TO_TRUSTED,
    REPORT_FTC,
    CALL_WHD,
    CALL_HOTLINE,
    ASK_ACCREDITED_LAWYER,
    SEE_PLACE_FIRST,
    NO_FLAGS_STAY_ALERT,
    GET_CONTRACT,
    VERIFY_COMPANY,
}
