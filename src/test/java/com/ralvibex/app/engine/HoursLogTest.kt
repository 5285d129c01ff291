/*
 * Checks HoursLog. It parses a day's hours, typed as decimal hours or as h:mm, into whole minutes
 * from 1 to 1440. It groups logged days into Monday-start weeks listed newest first, and formats
 * minutes back as hours text.
 */
package com.ralvibex.app.engine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.LocalDate

class HoursLogTest {

    @Test
    fun `parseHours reads decimals and clock times as minutes`() {
        assertEquals(480, HoursLog.parseHours("8"))
        // A comma works as a decimal point and spaces around the colon are ignored; 8.5 hours and
        // 8:30 both give 510.
        listOf("8.5", "8,5", "8:30", "08:30", " 8 : 30 ").forEach { assertEquals(it, 510, HoursLog.parseHours(it)) }
        assertEquals(1, HoursLog.parseHours("0:01"))
        // Rounded, not truncated: 8.2 * 60 is 491.99999999999994 in floating point.
        assertEquals(492, HoursLog.parseHours("8.2"))
    }

    @Test
    fun `parseHours keeps 1 to 1440 minutes and refuses the rest`() {
        // 24 hours, 1440 minutes, is the largest accepted value.
        assertEquals(1440, HoursLog.parseHours(" 24 "))
        assertEquals(1440, HoursLog.parseHours("24:00"))
        // Zero, anything past 24:00, minutes of 60 or more, a third field, negative parts and
        // non-numbers all give null.
        listOf(
            "", "  ", "0", "0:00", "24:01", "1,500",
            "8:60", "8:30:00", "-1", "-1:30", "8:-5", "abc", "8:xx",
        ).forEach { assertNull(it, HoursLog.parseHours(it)) }
    }

    @Test
    fun `weeks run Monday to Sunday, newest first, counting distinct dates`() {
        val mon = LocalDate.of(2024, 6, 3)
        // Monday maps to itself and Sunday to the Monday before it.
        assertEquals(mon, HoursLog.weekStart(mon))
        assertEquals(mon, HoursLog.weekStart(LocalDate.of(2024, 6, 9)))
        assertEquals(LocalDate.of(2024, 5, 27), HoursLog.weekStart(LocalDate.of(2024, 6, 2)))

        // Sunday June 2 falls in the week of May 27; the other three entries share the week of
        // June 3.
        val days = listOf(
            HoursLog.Day(LocalDate.of(2024, 6, 2), 300),
            HoursLog.Day(mon, 480),
            HoursLog.Day(mon, 120),
            HoursLog.Day(LocalDate.of(2024, 6, 9), 60),
        )
        // That week sums 480 + 120 + 60 = 660 minutes but has only 2 distinct dates, because
        // Monday appears twice.
        assertEquals(
            listOf(HoursLog.Week(mon, 660, 2), HoursLog.Week(LocalDate.of(2024, 5, 27), 300, 1)),
            HoursLog.weeks(days),
        )
        // 660 + 300 = 960 across both weeks.
        assertEquals(960, HoursLog.totalMinutes(days))
    }

    @Test
    fun `hoursText writes whole hours bare and pads minutes`() {
        assertEquals("8", HoursLog.hoursText(480))
        assertEquals("8:30", HoursLog.hoursText(510))
        assertEquals("8:05", HoursLog.hoursText(485))
        assertEquals("0:59", HoursLog.hoursText(59))
    }
}
