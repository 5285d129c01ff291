/*
 * Robolectric Compose tests of the message check, which the app shows on start without a tab being
 * opened. Typed and example messages must reach a verdict with given signal and step texts, a
 * verdict can be saved as a report, and the speak buttons drive ShadowTextToSpeech. Expected texts
 * come from w(), which reads them in lang, so a test that starts the app in another language sets
 * lang first.
 */
package com.ralvibex.app

import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.ralvibex.app.AppTestKit.openTab
import com.ralvibex.app.AppTestKit.shows
import com.ralvibex.app.AppTestKit.startApp
import com.ralvibex.app.AppTestKit.tap
import com.ralvibex.app.AppTestKit.waitFor
import com.ralvibex.app.AppTestKit.word
import com.ralvibex.app.text.LocaleManager
import java.util.Locale
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class CheckTest {
    @get:Rule val rule = createComposeRule()

    private var lang = "es"
    private fun w(id: Int, vararg args: Any) = word(id, lang, *args)

    private fun type(label: Int, text: String) {
        // performTextInput adds to what the field holds, unlike AppTestKit.type, which replaces
        // it; the fields start empty here.
        rule.onNode(hasSetTextAction() and hasText(w(label))).performScrollTo().performTextInput(text)
        rule.waitForIdle()
    }

    private fun tapFirst(text: String) {
        // More than one node can show the same label, such as the speak button, so the first in
        // tree order is tapped.
        rule.onAllNodesWithText(text)[0].performScrollTo().performClick()
        rule.waitForIdle()
    }

    private fun assertVerdict(level: Int, signals: List<Int>, steps: List<Int>) {
        assertTrue(rule.shows(w(R.string.check_result_heading)))
        assertTrue(rule.shows(w(level)))
        assertFalse(rule.shows(w(R.string.check_no_flags)))
        signals.forEach { assertTrue(rule.shows(w(it))) }
        // Steps are matched as substrings, since a step text may sit inside a longer node text.
        steps.forEach { assertTrue(rule.shows(w(it), substring = true)) }
    }

    @Test
    fun `a typed message and the example get a verdict with signals and steps, and clear empties the tab`() {
        rule.startApp("es")
        type(R.string.field_phone, "+52 55 1234 5678")
        // The backslash keeps $300 literal instead of starting a Kotlin string template.
        type(R.string.field_message, "Tienes que pagar \$300 por Zelle hoy o pierdes el trabajo")
        // The phone note shows as soon as a number is typed, before the check runs.
        assertTrue(rule.shows(w(R.string.check_phone_note)))
        rule.tap(w(R.string.check_run))
        assertVerdict(R.string.level_high, listOf(R.string.sig_upfront_fee_title, R.string.sig_payment_app_title),
            listOf(R.string.step_dont_pay, R.string.step_call_whd))
        // The example needs no check_run tap: its verdict is expected right away, with different
        // signals from the typed message.
        rule.tap(w(R.string.check_example))
        assertTrue(rule.shows(w(R.string.example_message)))
        assertVerdict(R.string.level_high, listOf(R.string.sig_payment_untraceable_title, R.string.sig_secrecy_title),
            listOf(R.string.step_stop_and_verify, R.string.step_dont_pay))
        rule.tap(w(R.string.check_clear))
        assertFalse(rule.shows(w(R.string.example_message)))
        assertFalse(rule.shows(w(R.string.check_result_heading)))
    }

    @Test
    fun `an English demand to pay by Zelle for the job is flagged`() {
        // Set before startApp so every w() call reads English.
        lang = "en"
        rule.startApp("en")
        type(R.string.field_message, "You have to pay \$300 by Zelle today or you lose the job")
        rule.tap(w(R.string.check_run))
        assertVerdict(R.string.level_high, listOf(R.string.sig_upfront_fee_title, R.string.sig_payment_app_title),
            listOf(R.string.step_dont_pay))
    }

    @Test
    fun `a verdict saved as a report shows under Help`() {
        rule.startApp("es")
        rule.tap(w(R.string.check_example))
        rule.tap(w(R.string.check_save))
        rule.waitFor(w(R.string.notice_saved_report))
        rule.openTab(w(R.string.nav_help))
        // The title formatted with an empty argument is matched as a substring of the saved
        // report's title.
        assertTrue(rule.shows(w(R.string.report_default_title, ""), substring = true))
    }

    @Test
    fun `listen reads the verdict aloud and stop silences it`() {
        // Makes a Mexican Spanish voice available; the last test skips this and expects the
        // unavailable notice.
        ShadowTextToSpeech.addLanguageAvailability(Locale("es", "MX"))
        rule.startApp("es")
        rule.tap(w(R.string.check_example))
        tapFirst(w(R.string.speak_button))
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The test reports a successful engine init by hand, after which the pending text is
        // spoken.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        val spoken = tts.lastSpokenText
        // The reading begins with the risk level followed by a period.
        assertTrue(spoken.startsWith(w(R.string.level_high) + "."))
        assertTrue(spoken.contains(w(R.string.sig_secrecy_title)))
        tapFirst(w(R.string.speak_stop))
        assertTrue(tts.isStopped)
    }

    @Test
    fun `the daily word comes from the word list, and with no voice listening shows a notice`() {
        rule.startApp("es")
        // Any word of the list may be shown, since the pick depends on today's date.
        val words = LocaleManager.wrap(AppTestKit.context, "es").resources.getStringArray(R.array.daily_words)
        assertTrue(words.any { rule.shows(it) })
        tapFirst(w(R.string.speak_button))
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        rule.waitForIdle()
        // With init succeeding but no language added, the speaker shows the unavailable notice.
        assertTrue(rule.shows(w(R.string.speak_unavailable)))
    }
}
