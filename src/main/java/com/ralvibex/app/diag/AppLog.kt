package com.ralvibex.app.diag

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// Log de diagnóstico LOCAL (rotado, solo en el sandbox de la app). Best-effort: nunca lanza.
object AppLog {
    private const val LINE_MAX = 300           // recorta entradas largas
    const val MAX_BYTES = 65_536

    /**
     * This is null until init, so the file accessors return null and log does nothing.
     */
    @Volatile private var dir: File? = null

    fun init(context: Context) {
        val d = File(context.applicationContext.filesDir, "logs")
        d.mkdirs()
        dir = d
    }

    fun logFile(): File? = dir?.let { File(it, "ralvibex.log") }
    fun crashFile(): File? = dir?.let { File(it, "last_crash.txt") }
    fun crashHandledFile(): File? = dir?.let { File(it, "last_crash_handled.txt") }

    private fun stamp(): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date())

    // Añade una línea; rota (conserva las últimas 200) si supera MAX_BYTES. Falla en silencio.
    @Synchronized
    fun log(message: String) {
        val f = logFile() ?: return
        try {
            // Size is checked before appending, so the file can pass MAX_BYTES by one line before
            // rotating.
            if (f.length() > MAX_BYTES) {
                val tail = f.readLines().takeLast(200)
                f.writeText(tail.joinToString("\n") + "\n")
            }
            // Newlines become spaces so each entry stays one line, and rotation keeps whole
            // entries.
            f.appendText("${stamp()} ${message.replace('\n', ' ').take(LINE_MAX)}\n")
        } catch (_: Exception) { }
    }

    fun readLog(): String = try { logFile()?.takeIf { it.exists() }?.readText().orEmpty() } catch (_: Exception) { "" }
}
