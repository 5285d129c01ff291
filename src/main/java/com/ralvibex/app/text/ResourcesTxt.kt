/*
 * Adapts Android Resources to Txt by passing ids straight to getString and getQuantityString; the
 * locale field is only carried for callers.
 */
package com.ralvibex.app.text

import android.content.res.Resources
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import java.util.Locale

class ResourcesTxt(
    private val resources: Resources,
    override val locale: Locale,
) : Txt {
    /**
     * With no args it calls plain getString, so no format pass runs and a literal percent sign
     * stays as written.
     */
    override fun get(@StringRes id: Int, vararg args: Any): String =
        if (args.isEmpty()) resources.getString(id) else resources.getString(id, *args)

    override fun plural(@PluralsRes id: Int, quantity: Int, vararg args: Any): String =
        resources.getQuantityString(id, quantity, *args)
}
