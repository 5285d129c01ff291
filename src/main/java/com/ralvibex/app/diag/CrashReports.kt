package com.ralvibex.app.diag

// Captura de crashes: un manejador global que escribe el stack trace a un fichero
// LOCAL antes de que el proceso muera. Nada se envía automáticamente.
object CrashReports {

    // Registra el manejador global, encadenando el anterior.
    fun install() {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            record(thread.name, error)
            // Record runs first so the file is written before the previous handler, which may end
            // the process.
            previous?.uncaughtException(thread, error)
        }
    }

    fun record(thread: String, error: Throwable) {
        try {
            val f = AppLog.crashFile() ?: return
            val text = buildString {
                append("Crash on thread $thread")
                append('\n')
                // Capped at 8000 characters so a deep trace cannot make an unbounded file.
                append(error.stackTraceToString().take(8000))
                append('\n')
            }
            // Overwrites, so only the latest crash is kept.
            f.writeText(text)
            AppLog.log("CRASH ${error.javaClass.name}")
        } catch (_: Exception) { }
    }

    // Texto del crash pendiente, o null si no hay ninguno.
    fun pending(): String? {
        val f = AppLog.crashFile() ?: return null
        // An empty file counts as no crash.
        return try { if (f.exists() && f.length() > 0) f.readText() else null } catch (_: Exception) { null }
    }

    // Marca el crash pendiente como atendido.
    // Guarda el texto ANTES de borrar, para poder mostrarlo cuando ya está atendido.
    fun markHandled() {
        val f = AppLog.crashFile() ?: return
        val h = AppLog.crashHandledFile() ?: return
        try {
            if (f.exists()) {
                h.writeText(f.readText())   // conserva una copia atendida
                // If the copy throws, delete is skipped and the crash stays pending.
                f.delete()
            }
        } catch (_: Exception) { }
    }

    /** Último crash ocurrido (pendiente o ya atendido). Vacío si nunca hubo. */
    fun lastCrashText(): String {
        val pending = pending()
        if (pending != null) return pending
        return try {
            AppLog.crashHandledFile()?.takeIf { it.exists() }?.readText().orEmpty()
        } catch (_: Exception) { "" }
    }
}
