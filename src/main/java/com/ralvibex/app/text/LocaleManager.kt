package com.ralvibex.app.text

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import java.util.Locale

/**
 * Language selection for the live interface.
 *
 * The default is Spanish when nothing has been saved.
 */
object LocaleManager {

    private const val PREFS = "ralvibex"
    private const val KEY = "language"

    const val ES = "es"
    const val EN = "en"
    const val PT = "pt"

    val ALL = listOf(ES, EN, PT)

    const val DEFAULT = ES

    /**
     * Returns null when nothing is stored or the stored value is not in ALL, so current() falls
     * back to DEFAULT.
     */
    fun saved(context: Context): String? =
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY, null)
            ?.takeIf { it in ALL }

    fun save(context: Context, code: String) {
        // Any code outside ALL throws IllegalArgumentException before anything is written.
        require(code in ALL)
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY, code).apply()
    }

    /** The language the app is actually showing right now. */
    fun current(context: Context): String = saved(context) ?: DEFAULT

    /**
     * The [Locale] a language maps to. Spanish means Mexico.
     */
    fun localeFor(code: String): Locale = when (code) {
        // Any code other than EN or PT, including unknown ones, falls through to es-MX.
        EN -> Locale.US
        PT -> Locale("pt", "BR")
        else -> Locale("es", "MX")
    }

    /**
     * Wrap a context so that resources — plurals, arrays, formatting — resolve in
     * [code] rather than in whatever the OS says.
     */
    fun wrap(context: Context, code: String): Context {
        val locale = localeFor(code)
        // Works on a copy, so the passed context's own configuration is left unchanged.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        // Only this locale is listed, so locales[0], which txt() reads, is this locale.
        configuration.setLocales(LocaleList(locale))
        return context.createConfigurationContext(configuration)
    }

    /** The context the app is actually running in. */
    fun wrapped(context: Context): Context = wrap(context, current(context))
}
