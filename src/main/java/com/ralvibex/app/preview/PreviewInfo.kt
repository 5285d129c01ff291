package com.ralvibex.app.preview

import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * Everything the app knows about its own preview build. One object instead of
 * a scatter of flags threaded through composables.
 *
 * `days <= 0` means [NONE]-like: not a preview, never expires.
 */
data class PreviewInfo(
    val tester: String,
    val builtAtMs: Long,
    val days: Int,
    /**
     * Start of the running clock, if known. 0 means unknown → fall back to
     * [builtAtMs].
     */
    val anchorMs: Long = 0L,
) {
    /**
     * A zero or negative day count means this is not a preview build, so PreviewPolicy never
     * treats it as expired.
     */
    val isPreview: Boolean get() = days > 0

    /** A preview build not assigned to one tester. */
    val isGeneric: Boolean get() = isPreview && tester.isBlank()

    /** When the running clock expires: [days] after the anchor (or, without it, the build). */
    val expiresAtMs: Long get() = anchorDateMs() + days * DAY_MS

    /** Humans read dates, not epochs. Formatted in UTC. */
    fun buildDate(): String = DATE.format(Instant.ofEpochMilli(builtAtMs))

    /** When the running clock started — the anchor, when known, else the build. */
    fun anchorDate(): String = DATE.format(Instant.ofEpochMilli(anchorDateMs()))

    /**
     * A zero or negative anchor falls back to the build time, so the clock never starts at the
     * epoch.
     */
    private fun anchorDateMs(): Long = if (anchorMs > 0) anchorMs else builtAtMs

    fun expiryDate(): String = DATE.format(Instant.ofEpochMilli(expiresAtMs))

    companion object {
        private val DATE: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneOffset.UTC)

        // 86,400,000 ms. Because it is a Long, days * DAY_MS is computed in Long; 14 days gives
        // 1,209,600,000.
        const val DAY_MS = 24L * 60 * 60 * 1000

        /** A product that never calls itself a preview. */
        val NONE = PreviewInfo(tester = "", builtAtMs = 0L, days = 0, anchorMs = 0L)

        /** The preview values baked into this build, with no anchor. */
        fun fromBuildConfig(): PreviewInfo = PreviewInfo(
            tester = "",
            builtAtMs = 1790990488000L,
            days = 14,
            anchorMs = 0L,
        )
    }
}
