/*
 * Checks the e-mail subject and body text Feedback builds for feature ideas and bug reports. Each
 * body ends with a footer built from DeviceInfo.
 */
package com.ralvibex.app.diag

import org.junit.Assert.assertEquals
import org.junit.Test

class FeedbackTest {
    private val info = Feedback.DeviceInfo("0.1.0", "14", "Pixel 8", "es")
    private val footer = "---\nApp: Ralvibex 0.1.0\nAndroid: 14\nPhone: Pixel 8\nApp language: es"

    @Test
    fun `suggestion subject caps the trimmed title at 80 and the body ends with the device footer`() {
        // One hundred t's between spaces: the subject keeps the first 80 after trimming, while the
        // body keeps the full trimmed title.
        val long = "  " + "t".repeat(100) + " "
        assertEquals("Ralvibex feature idea: " + "t".repeat(80), Feedback.suggestionSubject(long))
        assertEquals(
            "Feature idea for Ralvibex\nTitle: ${"t".repeat(100)}\n\nMore hours\n\n$footer",
            Feedback.suggestionBody(long, "  More hours \n", info),
        )
    }

    @Test
    fun `bug body carries the crash text capped at 6000, and drops the section when the crash is blank`() {
        assertEquals("Ralvibex bug report (0.1.0)", Feedback.bugSubject("0.1.0"))
        // 21 + 7000 = 7021 characters; the leading newline passed in is trimmed, and only the
        // first 6000 characters appear in the body.
        val crash = "Crash on thread main\n" + "c".repeat(7000)
        assertEquals(
            "Bug report for Ralvibex\nWhat happened: It closed\n\nLast crash recorded by the app:\n" +
                crash.take(6000) + "\n\n" + footer,
            Feedback.bugBody(" It closed ", info, "\n$crash"),
        )
        // Crash text that is only whitespace leaves out the whole crash section.
        assertEquals(
            "Bug report for Ralvibex\nWhat happened: It closed\n\n$footer",
            Feedback.bugBody("It closed", info, " \n\t"),
        )
    }
}
