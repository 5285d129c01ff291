/*
 * Walks the More tab's guides, church list, bank screen and feedback screens, and checks what
 * leaves the app as Intents. openMore sets lang before starting the app, and w formats every
 * resource in that language, so expected strings follow the language each test chose. Shares are
 * launched through a chooser: shared checks the outer ACTION_CHOOSER and returns the wrapped
 * ACTION_SEND Intent, whose extras carry the text, subject or recipient. press taps the i-th
 * clickable node in inScreen with the given text, after scrolling it into view.
 */
package com.ralvibex.app

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.ralvibex.app.AppTestKit.count
import com.ralvibex.app.AppTestKit.inScreen
import com.ralvibex.app.AppTestKit.see
import com.ralvibex.app.AppTestKit.startApp
import com.ralvibex.app.AppTestKit.started
import com.ralvibex.app.AppTestKit.word
import com.ralvibex.app.diag.Feedback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoreGuidesTest {
    @get:Rule val rule = createComposeRule()

    /**
     * Must hold the right code before w is called. openMore changes it, and every later w call in
     * the same test follows it.
     */
    private var lang = "es"

    private fun w(id: Int, vararg args: Any) = word(id, lang, *args)
    private fun press(text: String, i: Int = 0) {
        rule.onAllNodes(hasText(text) and hasClickAction() and inScreen)[i].performScrollTo().performClick()
        rule.waitForIdle()
    }
    private fun type(label: Int, text: String) =
        rule.onNode(hasSetTextAction() and hasText(w(label))).performScrollTo().performTextReplacement(text)
    private fun shared(): Intent = started()!!.let {
        assertEquals(Intent.ACTION_CHOOSER, it.action)
        // The two-argument getParcelableExtra is the typed form available from Android 13 (API 33)
        // on.
        it.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.also { s -> assertEquals(Intent.ACTION_SEND, s.action) }
    }

    private fun openMore(code: String = "es") {
        lang = code
        rule.startApp(code)
        // The More entry sits outside inScreen, so this filter picks it and not a same-labelled
        // item within the screen.
        rule.onNode(hasText(w(R.string.nav_more)) and !inScreen).performClick()
        rule.waitForIdle()
        // Clears pending started() results, so later reads see only the Intents fired by this
        // test's presses.
        while (started() != null) Unit
    }

    @Test
    fun `a group tile lists its topics, a topic opens and back returns to the list`() {
        openMore("en")
        press(w(R.string.mod_daily_title))
        press(w(R.string.c_food_title))
        // step_numbered takes the step number and then its text. The first food step is number 1.
        rule.see(w(R.string.step_numbered, 1, w(R.string.c_food_1)))
        press(w(R.string.action_back))
        rule.see(w(R.string.mod_daily_hint))
        rule.see(w(R.string.c_food_title))
    }

    @Test
    fun `the report group's evidence topic opens its own guide`() {
        openMore()
        press(w(R.string.mod_report_title))
        press(w(R.string.c_evidence_title))
        rule.see(w(R.string.c_evidence_title))
        rule.see(w(R.string.mod_report_hint))
        // Steps are numbered from 1, so list index i is shown as step i + 1.
        listOf(R.string.c_evidence_1, R.string.c_evidence_2, R.string.c_evidence_3, R.string.c_evidence_4, R.string.c_evidence_5)
            .forEachIndexed { i, step -> rule.see(w(R.string.step_numbered, i + 1, w(step))) }
    }

    @Test
    fun `churches are listed and their buttons dial, map and open the finder`() {
        openMore()
        press(w(R.string.church_title))
        rule.see("Blessed Sacrament")
        press(w(R.string.church_call, "(843) 556-0801"))
        // The dialled URI keeps only the digits of the number shown on the button, behind tel:.
        started()!!.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:8435560801", it.dataString) }
        press(w(R.string.church_map))
        started()!!.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            // A geo:0,0 URI with q= asks a map app to search for the address. Uri.encode escapes
            // its spaces and commas.
            assertEquals("geo:0,0?q=" + Uri.encode("Blessed Sacrament, 5 St. Teresa Dr, Charleston, SC 29407"), it.dataString)
        }
        press(w(R.string.church_masstimes_open))
        assertEquals("https://www.masstimes.org", started()!!.dataString)
    }

    @Test
    fun `the bank screen shows the tax card and the deposit form shares only a valid routing number`() {
        openMore()
        press(w(R.string.bank_title))
        rule.see(w(R.string.bank_tax_title)); rule.see(w(R.string.bank_tax_body))
        press(w(R.string.dd_open))
        type(R.string.dd_name, "Ana López")
        type(R.string.dd_bank, "Banco Uno")
        // This number differs from the accepted one only in its last digit. Under the ABA weights
        // 3, 7, 1 its digits sum to 21, while 011000015 sums to 20, a multiple of 10.
        type(R.string.dd_routing, "011000016")
        type(R.string.dd_account, "12345678")
        press(w(R.string.dd_share))
        assertEquals(2, rule.count(w(R.string.dd_bad_routing)))
        // A refused form fires no share Intent.
        assertNull(started())
        type(R.string.dd_routing, "011000015")
        press(w(R.string.dd_share))
        // The expected form text is built from the same resource, with the typed values and the
        // checking account type in that order.
        val form = w(R.string.dd_form_text, "Ana López", "Banco Uno", w(R.string.dd_type_checking), "011000015", "12345678")
        assertEquals(form, shared().getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun `suggestion and bug report go out by email, empty ones are refused`() {
        openMore()
        press(w(R.string.settings_title))
        press(w(R.string.fb_suggest_title))
        press(w(R.string.fb_send))
        // An empty suggestion is refused with exactly one fb_empty message, and nothing is
        // started.
        assertEquals(1, rule.count(w(R.string.fb_empty)))
        assertNull(started())
        type(R.string.fb_title_field, "Mapa de clínicas")
        type(R.string.fb_desc_field, "Que muestre clínicas gratis.")
        press(w(R.string.fb_send))
        shared().let {
            // The recipient list must hold exactly one address, and it must be Feedback.EMAIL.
            assertEquals(Feedback.EMAIL, it.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
            assertEquals(Feedback.suggestionSubject("Mapa de clínicas"), it.getStringExtra(Intent.EXTRA_SUBJECT))
            val body = it.getStringExtra(Intent.EXTRA_TEXT)!!
            // Only the start of the body is fixed. Anything after the description is not checked.
            assertTrue(body, body.startsWith("Feature idea for Ralvibex\nTitle: Mapa de clínicas\n\nQue muestre clínicas gratis."))
        }
        press(w(R.string.action_back))
        press(w(R.string.fb_bug_title))
        type(R.string.fb_bug_field, "Se cerró al guardar.")
        press(w(R.string.fb_send))
        shared().let {
            // The bug subject is built by Feedback.bugSubject from the version string given here.
            assertEquals(Feedback.bugSubject("0.1.0"), it.getStringExtra(Intent.EXTRA_SUBJECT))
            assertTrue(it.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Bug report for Ralvibex\nWhat happened: Se cerró al guardar."))
        }
    }

    @Test
    fun `a written report is shared as text`() {
        openMore()
        press(w(R.string.settings_title))
        type(R.string.settings_report_where, "Pantalla de banco")
        type(R.string.settings_report_better, "Decir cuenta corriente")
        press(w(R.string.settings_report_send))
        // The report body names the current language by the lang_name_es text, followed by the two
        // typed answers.
        val text = w(R.string.settings_report_body, w(R.string.lang_name_es), "Pantalla de banco", "Decir cuenta corriente")
        assertEquals(text, shared().getStringExtra(Intent.EXTRA_TEXT))
    }
}
