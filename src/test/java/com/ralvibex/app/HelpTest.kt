package com.ralvibex.app

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.ralvibex.app.AppTestKit.context
import com.ralvibex.app.AppTestKit.startApp
import com.ralvibex.app.AppTestKit.word
import com.ralvibex.app.guides.Hotlines
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpTest {
    @get:Rule val rule = createComposeRule()

    private val inScreen = hasAnyAncestor(hasScrollAction())

    private fun shown(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = rule.waitUntil(5000) { shown(text) }
    private fun see(text: String) { rule.onNode(hasText(text) and inScreen).performScrollTo() }
    private fun press(text: String) {
        rule.onNode(hasText(text) and hasClickAction() and inScreen).performScrollTo().performClick()
        rule.waitForIdle()
    }
    private fun confirm(text: String) {
        rule.onNode(hasText(text) and hasAnyAncestor(isDialog())).performClick()
        rule.waitForIdle()
    }
    private fun started(): Intent? = shadowOf(context as Application).nextStartedActivity

    private fun openHelp() {
        rule.startApp("es")
        rule.onNode(hasText(word(R.string.nav_help)) and !inScreen).performClick()
        waitFor(word(R.string.seed_report_title))
        while (started() != null) Unit
    }

    @Test
    fun `a guide opens with its steps and goes back to help`() {
        openHelp()
        press(word(R.string.guide_evidence_title))
        see(word(R.string.step_numbered, "es", 1, word(R.string.guide_evidence_1)))
        see(word(R.string.step_numbered, "es", 5, word(R.string.guide_evidence_5)))
        press(word(R.string.action_back))
        see(word(R.string.help_reports_heading))
    }

    @Test
    fun `the seeded report opens and is deleted only after confirming`() {
        openHelp()
        press(word(R.string.seed_report_title))
        see(word(R.string.report_example_note))
        see(word(R.string.seed_report_what))
        see(word(R.string.report_amount, "es", 25))
        press(word(R.string.report_delete))
        confirm(word(R.string.action_keep))
        see(word(R.string.seed_report_what))
        press(word(R.string.report_delete))
        confirm(word(R.string.report_delete))
        waitFor(word(R.string.notice_deleted_report))
        see(word(R.string.help_reports_empty))
        assertFalse(shown(word(R.string.seed_report_title)))
    }

    @Test
    fun `hotline buttons dial the number and open the wage page`() {
        openHelp()
        press(word(R.string.hotlines_button))
        press(word(R.string.hotlines_call) + " 1-866-487-9243")
        started()!!.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:18664879243", it.dataString) }
        press(word(R.string.hotlines_open))
        started()!!.let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals(Hotlines.WOW_URL, it.dataString) }
        assertNull(started())
        press(word(R.string.action_back))
        see(word(R.string.help_reports_heading))
    }
}
