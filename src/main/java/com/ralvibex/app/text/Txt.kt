package com.ralvibex.app.text

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import java.util.Locale

/**
 * How the interface gets its words.
 */
interface Txt {

    /** The locale these strings were translated into, for formatting numbers with. */
    val locale: Locale

    /** A line, formatted with [args] when there are any. */
    operator fun get(@StringRes id: Int, vararg args: Any): String

    /** A line whose shape depends on the count. */
    fun plural(@PluralsRes id: Int, quantity: Int, vararg args: Any): String
}
