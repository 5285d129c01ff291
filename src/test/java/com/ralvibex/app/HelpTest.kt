/*
 * Drives the Help tab, with the app started in Spanish, through three flows: a guide is opened and
 * closed, the seeded example report is deleted only after a second confirmation, and hotline
 * buttons fire Intents that are read back through started(). Each test begins with openHelp. Every
 * tap goes through press, so each tap scrolls its node into view and lets Compose settle before
 * the next assertion reads the screen.
 */
package com.ralvibex.app

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.ralvibex.app.AppTestKit.confirm
import com.ralvibex.app.AppTestKit.inScreen
import com.ralvibex.app.AppTestKit.see
import com.ralvibex.app.AppTestKit.shows
import com.ralvibex.app.AppTestKit.startApp
import com.ralvibex.app.AppTestKit.started
import com.ralvibex.app.AppTestKit.waitFor
import com.ralvibex.app.AppTestKit.word
import com.ralvibex.app.guides.Hotlines
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HelpTest {
    @get:Rule val rule = createComposeRule()

    /**
     * Only clickable nodes inside inScreen are matched, so a label that also appears outside that
     * area is not picked. Scrolling first lets items below the fold be tapped.
     */
    private fun press(text: String) {
        rule.onNode(hasText(text) and hasClickAction() and inScreen).performScrollTo().performClick()
        rule.waitForIdle()
    }

    private fun openHelp() {
        rule.startApp("es")
        // The Help entry is looked for outside inScreen, the opposite filter to press. Waiting for
        // the seeded report title means the Help content has loaded.
        rule.onNode(hasText(word(R.string.nav_help)) and !inScreen).performClick()
        rule.waitFor(word(R.string.seed_report_title))
        // Calls started() until it returns null, so Intents fired before this point are not read
        // by a test's own started() checks.
        while (started() != null) Unit
    }

    @Test
    fun `a guide opens with its steps and goes back to help`() {
        openHelp()
        press(word(R.string.guide_evidence_title))
        rule.see(word(R.string.step_numbered, "es", 1, word(R.string.guide_evidence_1)))
        rule.see(word(R.string.step_numbered, "es", 5, word(R.string.guide_evidence_5)))
        press(word(R.string.action_back))
        rule.see(word(R.string.help_reports_heading))
    }

    @Test
    fun `the seeded report opens and is deleted only after confirming`() {
        openHelp()
        press(word(R.string.seed_report_title))
        rule.see(word(R.string.report_example_note))
        rule.see(word(R.string.seed_report_what))
        // The amount is formatted from 2500 with the Spanish resources, the same way the screen
        // formats it.
        rule.see(word(R.string.report_amount, "es", 2500))
        press(word(R.string.report_delete))
        // Choosing keep must leave the report in place, as the next check shows. Only the second
        // delete, confirmed with delete, removes it.
        rule.confirm(word(R.string.action_keep))
        rule.see(word(R.string.seed_report_what))
        press(word(R.string.report_delete))
        rule.confirm(word(R.string.report_delete))
        rule.waitFor(word(R.string.notice_deleted_report))
        rule.see(word(R.string.help_reports_empty))
        assertFalse(rule.shows(word(R.string.seed_report_title)))
    }

    @Test
    fun `hotline buttons dial the number and open the wage page`() {
        openHelp()
        press(word(R.string.hotlines_button))
        // The button label is the call word followed by the number as shown. The dial Intent
        // carries the same digits without dashes, behind tel:.
        press(word(R.string.hotlines_call) + " 1-866-487-9243")
        started()!!.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:18664879243", it.dataString) }
        press(word(R.string.hotlines_open))
        started()!!.let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals(Hotlines.WOW_URL, it.dataString) }
        // After two reads, nothing is pending, so the two presses fired no third Intent.
        assertNull(started())
        press(word(R.string.action_back))
        rule.see(word(R.string.help_reports_heading))
    }
}
