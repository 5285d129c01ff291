/*
 * Tests the app shell around the tabs: the timed notice banner, the crash-report prompt, language
 * switching, tab labels fitting a narrow screen, and the police and contact overlays opened from
 * the top bar. Each test starts through startApp with a language code. It then checks which texts
 * are present or absent with shows, since most flows are about one screen replacing another.
 */
package com.ralvibex.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.text.TextLayoutResult
import com.ralvibex.app.AppTestKit.context
import com.ralvibex.app.AppTestKit.openTab
import com.ralvibex.app.AppTestKit.press
import com.ralvibex.app.AppTestKit.shows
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun `a notice shows in the banner and clears itself after 8 seconds`() {
        rule.startApp("es")
        val notice = word(R.string.notice_enter_message)
        // Running the check from a fresh start raises the notice read on the next line.
        rule.tap(word(R.string.check_run))
        assertTrue(rule.shows(notice))
        // Turning off auto-advance hands the clock to the test. From here time moves only by
        // advanceTimeBy, so the notice must still show at 7,000 ms and be gone after 1,000 ms
        // more.
        rule.mainClock.autoAdvance = false
        rule.mainClock.advanceTimeBy(7_000)
        assertTrue(rule.shows(notice))
        rule.mainClock.advanceTimeBy(1_000)
        assertFalse(rule.shows(notice))
    }

    @Test
    fun `a recorded crash offers a report that opens the bug form prefilled`() {
        // The crash file is written under filesDir/logs before the app starts, so it is already
        // there at launch. The test later expects it gone once the report is sent.
        val crash = File(context.filesDir, "logs").apply { mkdirs() }.resolve("last_crash.txt")
        crash.writeText("Crash on thread main\njava.lang.IllegalStateException: boom\n")
        rule.startApp("es")
        assertTrue(rule.shows(word(R.string.crash_prompt_body)))
        rule.press(word(R.string.crash_prompt_send))
        assertFalse(rule.shows(word(R.string.crash_prompt_body)))
        assertTrue(rule.shows(word(R.string.fb_bug_title)))
        // The bug form must contain a text field holding the crash_prefill text.
        rule.onNode(hasSetTextAction() and hasText(word(R.string.crash_prefill))).assertExists()
        assertFalse(crash.exists())
    }

    @Test
    fun `a restart opens the shell in the saved language and Settings switches it at once`() {
        // Starting with en must skip the language chooser and open the shell in English.
        rule.startApp("en")
        assertFalse(rule.shows(word(R.string.lang_choose_title)))
        assertTrue(rule.shows(word(R.string.check_title, "en")))
        rule.openTab(word(Tab.MORE.label, "en"))
        rule.tap(word(R.string.settings_title, "en"))
        rule.tap(word(R.string.lang_name_es))
        // Picking Spanish in Settings is saved at once. The shell then redraws with every tab
        // label in Spanish and without the English settings hint.
        assertEquals("es", LocaleManager.saved(context))
        assertTrue(rule.shows(word(R.string.settings_hint, "es")))
        Tab.entries.forEach { assertTrue(rule.shows(word(it.label, "es"))) }
        assertFalse(rule.shows(word(R.string.settings_hint, "en")))
    }

    /** Each tab label of [lang] is laid out on one line, at no more than the width its tab gives. */
    private fun assertTabLabelsWhole(lang: String) = Tab.entries.forEach { tab ->
        val layout = mutableListOf<TextLayoutResult>()
        // Tab text sits inside a node with the Tab role, so the unmerged tree is searched. The
        // GetTextLayoutResult action fills layout with the label's measured text.
        rule.onNode(hasText(word(tab.label, lang)) and hasAnyAncestor(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)),
            useUnmergedTree = true).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layout)
        // A single line, plus a laid-out width at least the text's max intrinsic width, means the
        // label is neither wrapped nor cut.
        assertEquals(1, layout[0].lineCount)
        assertTrue(layout[0].size.width >= layout[0].multiParagraph.maxIntrinsicWidth)
    }

    /**
     * NATIVE graphics mode measures text with real fonts, and the qualifiers fix a 360dp-wide
     * screen at xhdpi. The language is switched inside Settings between checks, so all three
     * languages are measured on the same screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun `the tab labels stay whole on one line of a 360dp screen in every language`() {
        rule.startApp("es")
        assertTabLabelsWhole("es")
        rule.openTab(word(Tab.MORE.label))
        rule.tap(word(R.string.settings_title))
        rule.tap(word(R.string.lang_name_en))
        assertTabLabelsWhole("en")
        rule.tap(word(R.string.lang_name_pt))
        assertTabLabelsWhole("pt")
    }

    @Test
    fun `police and contact open over the current tab from the top bar and close again`() {
        rule.startApp("es")
        rule.openTab(word(Tab.ALERTS.label, "es"))
        val alerts = word(R.string.alerts_hint)
        // The police overlay replaces the Alerts content, and contact then replaces police. Back
        // returns to Alerts, and dismissing the police overlay does the same.
        rule.press(word(R.string.police_button))
        assertTrue(rule.shows(word(R.string.police_title)))
        assertFalse(rule.shows(alerts))
        rule.press(word(R.string.contact_button))
        assertTrue(rule.shows(word(R.string.contact_title)))
        assertFalse(rule.shows(word(R.string.police_title)))
        rule.tap(word(R.string.action_back))
        assertTrue(rule.shows(alerts))
        rule.press(word(R.string.police_button))
        rule.tap(word(R.string.notice_dismiss))
        assertFalse(rule.shows(word(R.string.police_title)))
        assertTrue(rule.shows(alerts))
    }
}
