package com.ralvibex.app.preview

/**
 * The time rules, as pure functions.
 */
object PreviewPolicy {
    /**
     * The instant the app believes it is: the later of the wall clock and the
     * newest instant this install has ever seen, so setting the system clock
     * back cannot undo elapsed time.
     */
    fun effectiveNow(nowMs: Long, lastSeenMs: Long): Long = maxOf(nowMs, lastSeenMs)

    /**
     * `now == expiresAt` counts as expired: “0 days” has to mean immediate.
     * Non-preview builds never expire.
     */
    fun isExpired(info: PreviewInfo, nowMs: Long, lastSeenMs: Long = 0L): Boolean =
        info.isPreview && effectiveNow(nowMs, lastSeenMs) >= info.expiresAtMs
}
