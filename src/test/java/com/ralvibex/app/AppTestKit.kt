package com.ralvibex.app

import android.content.Context
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.ralvibex.app.preview.PreviewInfo
import com.ralvibex.app.text.LocaleManager
import com.ralvibex.stubs.AndroidKeyStoreStub

/** Shared steps of the job tests: the app behind the expiry check, and its words by id. */
object AppTestKit {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    /** A preview built now, so it has not run out. */
    fun livePreview() = PreviewInfo(tester = "", builtAtMs = System.currentTimeMillis(), days = 14)

    /** The words of [id] in [lang], as the app shows them. */
    fun word(id: Int, lang: String = "es", vararg args: Any): String =
        LocaleManager.wrap(context, lang).getString(id, *args)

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
}
