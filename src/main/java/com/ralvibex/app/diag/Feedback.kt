package com.ralvibex.app.diag

/**
 * Composes the in-app messages to the developer: subjects and bodies for
 * feature suggestions and bug reports.
 */
object Feedback {

    /** Where feedback goes. */
    const val EMAIL = "feedback@mail.example"

    /** Facts about this app session that make a report useful. */
    data class DeviceInfo(
        val appVersion: String,
        val androidVersion: String,
        val model: String,
        val language: String,
    )

    /**
     * Ends without a newline because it is always the last thing appended to a body.
     */
    private fun footer(i: DeviceInfo): String = buildString {
        append("---\n")
        append("App: Ralvibex ${i.appVersion}\n")
        append("Android: ${i.androidVersion}\n")
        append("Phone: ${i.model}\n")
        append("App language: ${i.language}")
    }

    // ---------- Feature suggestions ----------

    fun suggestionSubject(title: String): String =
        "Ralvibex feature idea: ${title.trim().take(80)}"

    /**
     * The title is trimmed but not cut here; only the subject caps it at 80 characters.
     */
    fun suggestionBody(title: String, idea: String, i: DeviceInfo): String = buildString {
        append("Feature idea for Ralvibex\n")
        append("Title: ${title.trim()}\n\n")
        append(idea.trim())
        append("\n\n")
        append(footer(i))
    }

    // ---------- Bug reports ----------

    fun bugSubject(appVersion: String): String =
        "Ralvibex bug report ($appVersion)"

    fun bugBody(whatHappened: String, i: DeviceInfo, crash: String): String = buildString {
        append("Bug report for Ralvibex\n")
        append("What happened: ${whatHappened.trim()}\n\n")
        // A blank or whitespace-only crash string drops the whole crash section, heading included.
        if (crash.isNotBlank()) {
            append("Last crash recorded by the app:\n")
            append(crash.trim().take(6000))   // keep the mail a sane size
            append("\n\n")
        }
        append(footer(i))
    }
}
