package com.ralvibex.app.text

import android.content.Context

/**
 * Reads the string resources of this context, in the first locale of its configuration.
 */
fun Context.txt(): Txt =
    ResourcesTxt(resources, resources.configuration.locales[0])
