package com.ralvibex.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ralvibex.app.AppTestKit.context
import com.ralvibex.app.AppTestKit.startApp
import com.ralvibex.app.AppTestKit.tap
import com.ralvibex.app.AppTestKit.word
import com.ralvibex.app.text.LocaleManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {
    @get:Rule val rule = createComposeRule()

    private fun has(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    private fun click(text: String) {
        rule.onNodeWithText(text).performClick()
        rule.waitForIdle()
    }

    private fun nav(tab: Tab, lang: String) = rule.onNode(hasText(word(tab.label, lang)) and
        SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick().also { rule.waitForIdle() }

    @Test
    fun `a notice shows in the banner and clears itself after 8 seconds`() {
        rule.startApp("es")
        val notice = word(R.string.notice_enter_message)
        rule.tap(word(R.string.check_run))
        assertTrue(has(notice))
        rule.mainClock.autoAdvance = false
        rule.mainClock.advanceTimeBy(7_000)
        assertTrue(has(notice))
        rule.mainClock.advanceTimeBy(1_000)
        assertFalse(has(notice))
    }

    @Test
    fun `a recorded crash offers a report that opens the bug form prefilled`() {
        val crash = File(context.filesDir, "logs").apply { mkdirs() }.resolve("last_crash.txt")
        crash.writeText("Crash on thread main\njava.lang.IllegalStateException: boom\n")
        rule.startApp("es")
        assertTrue(has(word(R.string.crash_prompt_body)))
        click(word(R.string.crash_prompt_send))
        assertFalse(has(word(R.string.crash_prompt_body)))
        assertTrue(has(word(R.string.fb_bug_title)))
        rule.onNode(hasSetTextAction() and hasText(word(R.string.crash_prefill))).assertExists()
        assertFalse(crash.exists())
    }

    @Test
    fun `a restart opens the shell in the saved language and Settings switches it at once`() {
        rule.startApp("en")
        assertFalse(has(word(R.string.lang_choose_title)))
        assertTrue(has(word(R.string.check_title, "en")))
        nav(Tab.MORE, "en")
        rule.tap(word(R.string.settings_title, "en"))
        rule.tap(word(R.string.lang_name_es))
        assertEquals("es", LocaleManager.saved(context))
        assertTrue(has(word(R.string.settings_hint, "es")))
        Tab.entries.forEach { assertTrue(has(word(it.label, "es"))) }
        assertFalse(has(word(R.string.settings_hint, "en")))
    }

    @Test
    fun `police and contact open over the current tab from the top bar and close again`() {
        rule.startApp("es")
        nav(Tab.ALERTS, "es")
        val alerts = word(R.string.alerts_hint)
        click(word(R.string.police_button))
        assertTrue(has(word(R.string.police_title)))
        assertFalse(has(alerts))
        click(word(R.string.contact_button))
        assertTrue(has(word(R.string.contact_title)))
        assertFalse(has(word(R.string.police_title)))
        rule.tap(word(R.string.action_back))
        assertTrue(has(alerts))
        click(word(R.string.police_button))
        rule.tap(word(R.string.notice_dismiss))
        assertFalse(has(word(R.string.police_title)))
        assertTrue(has(alerts))
    }
}
