/*
 * Exercises CrashReports end to end. After install, an exception on a background thread becomes
 * pending crash text and a CRASH line in AppLog. markHandled clears the pending state but keeps
 * the text as the last crash, and an emptied crash file reports nothing pending.
 */
package com.ralvibex.app.diag

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashReportsTest {

    @Test
    fun `an uncaught exception is recorded, stays pending until handled, then is kept as the last crash`() {
        assertNull(CrashReports.pending())
        assertEquals("", CrashReports.lastCrashText())
        val before = Thread.getDefaultUncaughtExceptionHandler()
        try {
            // Cleared first so install starts with no earlier handler; the one the test found is
            // restored in finally.
            Thread.setDefaultUncaughtExceptionHandler(null)
            CrashReports.install()
            // join makes sure the thread has died and its handler has written the crash before the
            // checks run.
            Thread({ throw IllegalStateException("boom") }, "worker-7").apply { start(); join() }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
        val text = CrashReports.pending()!!
        assertTrue(text.startsWith("Crash on thread worker-7\njava.lang.IllegalStateException: boom"))
        assertTrue(AppLog.readLog().contains("CRASH java.lang.IllegalStateException"))

        CrashReports.markHandled()
        assertNull(CrashReports.pending())
        assertEquals(text, CrashReports.lastCrashText())

        // An empty crash file counts as no crash at all.
        AppLog.crashFile()!!.writeText("")
        assertNull(CrashReports.pending())
    }
}
