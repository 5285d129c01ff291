/*
 * Checks that AppLog keeps its log and crash files under filesDir/logs. It also checks that a log
 * grown past MAX_BYTES is cut to its newest 200 entries, which drops the startup line.
 */
package com.ralvibex.app.diag

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppLogTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `files live in filesDir logs and an oversized log rotates to its last 200 entries`() {
        val logs = File(context.filesDir, "logs")
        assertEquals(File(logs, "ralvibex.log"), AppLog.logFile())
        assertEquals(File(logs, "last_crash.txt"), AppLog.crashFile())
        assertEquals(File(logs, "last_crash_handled.txt"), AppLog.crashHandledFile())
        assertTrue(AppLog.readLog().contains("start v0.1.0"))

        val f = AppLog.logFile()!!
        var i = 0
        // Each filler entry is over 250 characters; the loop stops as soon as the file first
        // exceeds MAX_BYTES.
        while (f.length() <= AppLog.MAX_BYTES) AppLog.log("m${i++} " + "x".repeat(250))
        AppLog.log("last\nline " + "y".repeat(400))

        val lines = AppLog.readLog().trimEnd('\n').split('\n')
        assertEquals(201, lines.size)
        // The kept entries are m(i-200) through m(i-1), and the new entry follows them, giving 201
        // lines.
        assertTrue(lines.first().contains(" m${i - 200} "))
        assertFalse(AppLog.readLog().contains("start v0.1.0"))
        assertTrue(f.length() < AppLog.MAX_BYTES)
        // The two substringAfter calls skip the first two space-separated prefix fields of the
        // entry and leave only the message.
        val msg = lines.last().substringAfter(" ").substringAfter(" ")
        // The embedded newline became a space and the message stops at 300 characters: 10 for
        // "last line " plus 290 y's.
        assertEquals("last line " + "y".repeat(290), msg)
    }
}
