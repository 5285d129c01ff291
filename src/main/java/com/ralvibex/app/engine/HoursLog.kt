package com.ralvibex.app.engine

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters

/**
 * Pure logic for the weekly-hours log: week math and hour parsing.
 *
 * A "week" runs Monday–Sunday.
 */
object HoursLog {

    /** Longest a single entry can log: 24 hours. */
    const val MAX_MINUTES_PER_DAY = 24 * 60

    data class Day(val date: LocalDate, val minutes: Int)
    /**
     * days counts distinct dates, so two entries on one date add both their minutes but count as
     * one day.
     */
    data class Week(val weekStart: LocalDate, val minutes: Int, val days: Int)

    /** The Monday that starts the week containing [d]. */
    fun weekStart(d: LocalDate): LocalDate =
        d.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))

    /**
     * Read what a human typed for "how many hours" into a whole number of
     * minutes. Accepts "8", "8.5", "8,5", "8:30", and "08:30". Returns null for
     * anything that is not a sensible amount of time.
     *
     * Returns null also for 0: a day with no hours is not a log entry.
     */
    fun parseHours(raw: String): Int? {
        val s = raw.trim()
        if (s.isEmpty()) return null
        val minutes = if (':' in s) {
            val parts = s.split(':')
            if (parts.size != 2) return null
            val h = parts[0].trim().toIntOrNull() ?: return null
            val m = parts[1].trim().toIntOrNull() ?: return null
            // Minutes must be 0 to 59, so "8:75" is rejected rather than read as 9:15.
            if (h < 0 || m < 0 || m >= 60) return null
            h * 60 + m
        } else {
            val amount = Num.parse(s) ?: return null
            // "8,5" and "8.5" both give 510; "1,500" reads as 1500 hours and fails the range check
            // below.
            Math.round(amount * 60.0).toInt()
        }
        /**
         * Range 1..1440: zero and anything over one day give null.
         */
        return minutes.takeIf { it in 1..MAX_MINUTES_PER_DAY }
    }

    /** Group the logged days into weeks, newest week first. */
    fun weeks(days: List<Day>): List<Week> =
        days.groupBy { weekStart(it.date) }
            .map { (start, entries) ->
                Week(
                    weekStart = start,
                    minutes = entries.sumOf { it.minutes },
                    days = entries.map { it.date }.toSet().size,
                )
            }
            .sortedByDescending { it.weekStart }

    fun totalMinutes(days: List<Day>): Int = days.sumOf { it.minutes }

    /** Minutes written back as hours, e.g. 510 -> "8:30", 480 -> "8". */
    fun hoursText(minutes: Int): String {
        val h = minutes / 60
        val m = minutes % 60
        return if (m == 0) "$h" else "$h:${m.toString().padStart(2, '0')}"
    }
}
