/*
 * Checks LocaleManager under Robolectric. The language code lives in the "ralvibex" preferences
 * under "language", is read back only when it is a known code, and "es" is the default. wrap and
 * wrapped give contexts whose resources resolve strings and plurals in the chosen language.
 */
package com.ralvibex.app.text

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.ralvibex.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocaleManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `unknown codes are ignored when read and refused when saved`() {
        // With nothing saved, the current language is "es".
        assertEquals("es", LocaleManager.current(context))
        // An unknown code is written straight to preferences, bypassing save, so saved yields null
        // and current falls back to "es".
        context.getSharedPreferences("ralvibex", Context.MODE_PRIVATE).edit().putString("language", "fr").commit()
        assertNull(LocaleManager.saved(context))
        assertEquals("es", LocaleManager.current(context))

        LocaleManager.save(context, "pt")
        // Saving an unknown code throws and leaves the earlier "pt" in place.
        assertThrows(IllegalArgumentException::class.java) { LocaleManager.save(context, "fr") }
        assertEquals("pt", LocaleManager.saved(context))
    }

    @Test
    fun `wrap resolves strings and plurals in the chosen language`() {
        for ((code, delete, days) in listOf(
            Triple("es", "Borrar", "hace 3 días"),
            Triple("en", "Delete", "3 days ago"),
            Triple("pt", "Apagar", "há 3 dias"),
        )) {
            val res = LocaleManager.wrap(context, code).resources
            assertEquals(delete, res.getString(R.string.action_delete))
            // A count of 3 here, and 1 below, exercises both plural forms.
            assertEquals(days, res.getQuantityString(R.plurals.alert_days_ago, 3, 3))
        }
        assertEquals("hace 1 día", LocaleManager.wrap(context, "es").resources.getQuantityString(R.plurals.alert_days_ago, 1, 1))
        LocaleManager.save(context, "en")
        // wrapped uses the saved language, here "en".
        assertEquals("Delete", LocaleManager.wrapped(context).getString(R.string.action_delete))
    }
}
