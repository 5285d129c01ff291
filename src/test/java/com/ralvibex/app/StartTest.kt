/*
 * Launches the real MainActivity through its compose rule and expects the expired-preview screen:
 * its title, and a body formatted in Spanish around a fixed string.
 */
package com.ralvibex.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.ralvibex.app.AppTestKit.word
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * createAndroidComposeRule starts MainActivity itself, so neither startApp nor setContent is
     * called.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun `the start shows the expired screen with its date`() {
        rule.onNodeWithText(word(R.string.preview_expired_title)).assertIsDisplayed()
        rule.onNodeWithText(word(R.string.preview_expired_body, "es", "2026-10-17")).assertIsDisplayed()
    }
}
