/*
 * Runs the first start: RalvibexApp is rendered with livePreview, the user picks English and
 * continues. The test then checks that English is saved and that the tabs and the police overlay
 * show in English.
 */
package com.ralvibex.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.ralvibex.app.AppTestKit.context
import com.ralvibex.app.AppTestKit.livePreview
import com.ralvibex.app.AppTestKit.press
import com.ralvibex.app.AppTestKit.shows
import com.ralvibex.app.AppTestKit.startApp
import com.ralvibex.app.AppTestKit.tap
import com.ralvibex.app.AppTestKit.word
import com.ralvibex.app.text.LocaleManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun `first run picks a language, keeps it and shows the shell in it`() {
        // Unlike startApp, no language code is passed here, and the test expects the language
        // chooser, the English option and continue button, to be what shows.
        rule.setContent { RalvibexApp(preview = livePreview()) }
        rule.tap("English")
        rule.tap(word(R.string.lang_continue))
        assertEquals("en", LocaleManager.saved(context))
        // Every tab label must be displayed in English right after continuing, with no restart.
        Tab.entries.forEach { rule.onNodeWithText(word(it.label, "en")).assertIsDisplayed() }
        rule.press(word(R.string.police_button, "en"))
        assertTrue(rule.shows(word(R.string.police_title, "en")))
    }
}
