/*
 * Result levels, ordered from no flags up to a likely scam.
 */
package com.ralvibex.app.engine

enum class RecruiterLevel {
    NO_FLAGS,
    WARNING,
    LIKELY_SCAM,
}
