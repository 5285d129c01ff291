package com.ralvibex.app.alerts

/** Why this card exists. */
enum class AlertCategory { RECRUITER, WAGE_SHARE, NOTARIO, PAYMENT, HOUSING, IMPERSONATION, DOCUMENTS, JOB }
