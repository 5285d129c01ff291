package com.ralvibex.app

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.ralvibex.app.preview.PreviewInfo
import com.ralvibex.app.text.LocaleManager
import com.ralvibex.stubs.AndroidKeyStoreStub
import org.robolectric.Shadows.shadowOf

/** Shared steps of the job tests: the app behind the expiry check, and its words by id. */
object AppTestKit {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    /** Nodes inside a scrolling screen (not the top bar or the tab row). */
    val inScreen: SemanticsMatcher = hasAnyAncestor(hasScrollAction())

    /** A preview built now, so it has not run out. */
    fun livePreview() = PreviewInfo(tester = "", builtAtMs = System.currentTimeMillis(), days = 14)

    /** The words of [id] in [lang], as the app shows them. */
    fun word(id: Int, lang: String = "es", vararg args: Any): String =
        LocaleManager.wrap(context, lang).getString(id, *args)

    /** The Spanish words of [id], filled with [args]. */
    fun es(id: Int, vararg args: Any): String = word(id, "es", *args)

    /** The activity the app last started, if any (each call takes it off the list). */
    fun started(): Intent? = shadowOf(context as Application).nextStartedActivity

    /** Starts the app in [lang] (already chosen), behind the expiry check. */
    fun ComposeContentTestRule.startApp(lang: String = "es") {
        AndroidKeyStoreStub.install()
        // FileProvider caches its roots statically, and each Robolectric test has a new files dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        LocaleManager.save(context, lang)
        setContent { RalvibexApp(preview = livePreview()) }
        waitForIdle()
    }

    /** Scrolls to the node showing [text] and clicks it. */
    fun ComposeContentTestRule.tap(text: String) {
        onNodeWithText(text).performScrollTo().performClick()
        waitForIdle()
    }

    /** Clicks the node showing [text] where it is, without scrolling. */
    fun ComposeContentTestRule.press(text: String) {
        onNodeWithText(text).performClick()
        waitForIdle()
    }

    /** Clicks the bottom tab labelled [label]. */
    fun ComposeContentTestRule.openTab(label: String) {
        onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
        waitForIdle()
    }

    /** Clicks the button [text] of the open dialog. */
    fun ComposeContentTestRule.confirm(text: String) {
        onNode(hasText(text) and hasAnyAncestor(isDialog())).performClick()
        waitForIdle()
    }

    /** Replaces what the text field labelled [label] holds with [text]. */
    fun ComposeContentTestRule.type(label: String, text: String) {
        onNode(hasSetTextAction() and hasText(label)).performScrollTo().performTextReplacement(text)
        waitForIdle()
    }

    /** How many nodes show [text]. */
    fun ComposeContentTestRule.count(text: String): Int = onAllNodes(hasText(text)).fetchSemanticsNodes().size

    /** Whether any node shows [text] (or, with [substring], a text containing it). */
    fun ComposeContentTestRule.shows(text: String, substring: Boolean = false): Boolean =
        onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()

    /** Waits up to 5 seconds for a node showing [text] (or, with [substring], a text containing it). */
    fun ComposeContentTestRule.waitFor(text: String, substring: Boolean = false) =
        waitUntil(5000) { shows(text, substring) }

    /** Scrolls the screen to the one node in it showing [text]; fails if there is none. */
    fun ComposeContentTestRule.see(text: String) {
        onNode(hasText(text) and inScreen).performScrollTo()
    }
}
