/*
 * Checks the recruiter screen in Spanish: answering its yes/no questions, running the check,
 * reading the score and reasons, clearing the form, reopening a saved check from the history, and
 * loading the built-in example. press accepts any SemanticsMatcher, keeps only clickable nodes in
 * inScreen, and takes an index so that one of several identical buttons can be chosen.
 */
package com.ralvibex.app

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.ralvibex.app.AppTestKit.inScreen
import com.ralvibex.app.AppTestKit.see
import com.ralvibex.app.AppTestKit.shows
import com.ralvibex.app.AppTestKit.startApp
import com.ralvibex.app.AppTestKit.waitFor
import com.ralvibex.app.AppTestKit.word
import com.ralvibex.app.engine.RecruiterQuestion
import com.ralvibex.app.engine.RecruiterQuestion.KNOWS_EMPLOYER
import com.ralvibex.app.engine.RecruiterQuestion.PRESSURE
import com.ralvibex.app.engine.RecruiterQuestion.TOO_GOOD
import com.ralvibex.app.engine.RecruiterQuestion.VERIFY_BUSINESS
import com.ralvibex.app.engine.RecruiterQuestion.WRITTEN_CONTRACT
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecruiterTest {
    @get:Rule val rule = createComposeRule()

    private val name = "Agencia Sol del Norte"

    private fun press(m: SemanticsMatcher, i: Int = 0) {
        rule.onAllNodes(m and hasClickAction() and inScreen)[i].performScrollTo().performClick()
        rule.waitForIdle()
    }
    /**
     * Fails with the text itself as the message if that text is still shown.
     */
    private fun gone(text: String) = assertFalse(text, rule.shows(text))

    private fun open() {
        rule.startApp("es")
        rule.onNodeWithText(word(R.string.nav_recruiter)).performClick()
        // Waiting for the history heading means the screen has opened before any input is typed.
        rule.waitFor(word(R.string.rec_history))
    }

    @Test
    fun `answers give a score and reasons, the check is kept in the history and reopens`() {
        open()
        rule.onNode(hasSetTextAction() and hasText(word(R.string.rec_name))).performTextInput(name)
        // Questions in this set are answered yes, and all others no.
        val yes = setOf(PRESSURE, TOO_GOOD, WRITTEN_CONTRACT, VERIFY_BUSINESS, KNOWS_EMPLOYER)
        RecruiterQuestion.entries.forEach {
            // Assumes each question has one yes and one no button, laid out in entries order, so
            // the button at index ordinal belongs to that question.
            press(hasText(word(if (it in yes) R.string.ans_yes else R.string.ans_no)), it.ordinal)
        }
        press(hasText(word(R.string.rec_run)))
        val level = word(R.string.rec_level_warning)
        // With this mix of answers the check reaches the warning level at a score of 30. Pressure
        // and too-good each add a listed reason.
        rule.see(level); rule.see(word(R.string.score_out_of, "es", 30))
        rule.see(word(R.string.bullet_item, "es", word(R.string.rec_r_pressure)))
        rule.see(word(R.string.bullet_item, "es", word(R.string.rec_r_too_good)))
        val line = word(R.string.rec_score_line, "es", level, 30)
        // The history line combines level and score. Waiting for it shows the check was saved.
        rule.waitFor(line)

        press(hasText(word(R.string.rec_clear)))
        gone(word(R.string.rec_result_heading))
        // After clearing, no text field holds the agency name.
        assertTrue(rule.onAllNodes(hasSetTextAction() and hasText(name)).fetchSemanticsNodes().isEmpty())

        // Tapping the history line reloads the check. The name returns to its field, and the same
        // score and reasons show again.
        press(hasText(line))
        rule.onNode(hasSetTextAction() and hasText(name)).performScrollTo()
        rule.see(word(R.string.score_out_of, "es", 30))
        rule.see(word(R.string.bullet_item, "es", word(R.string.rec_r_too_good)))
    }

    @Test
    fun `the example names a reported agency and scores it as a likely scam`() {
        open()
        press(hasText(word(R.string.rec_example)))
        // The example fills the name field with a fixed agency. It is expected at the scam level
        // with a score of 100, listing the reported-name and upfront-fee reasons.
        rule.onNode(hasSetTextAction() and hasText("Agencia Horizonte del Valle")).performScrollTo()
        rule.see(word(R.string.rec_level_scam)); rule.see(word(R.string.score_out_of, "es", 100))
        rule.see(word(R.string.bullet_item, "es", word(R.string.rec_r_reported_name)))
        rule.see(word(R.string.bullet_item, "es", word(R.string.rec_r_fee_upfront)))
    }
}
