package com.ralvibex.app.ui

import android.content.Context
import android.speech.tts.TextToSpeech
import java.util.Locale

/**
 * Lector en voz alta de las guias. El idioma llega en [locale]; si el
 * motor no puede hablarlo, o no arranca, se avisa con [onUnavailable].
 */
class Speaker(
    context: Context,
    private val locale: Locale,
    private val onUnavailable: () -> Unit,
) : TextToSpeech.OnInitListener {

    private val app = context.applicationContext
    private var tts: TextToSpeech? = null
    private var ready = false
    private var failed = false
    private var pending: String? = null
    private var started = false

    /** Arranca el motor la primera vez que se pide leer algo. */
    private fun start() {
        if (started) return
        // Set before creating the engine so a failed start is never retried.
        started = true
        tts = try {
            TextToSpeech(app, this)
        } catch (e: Exception) {
            failed = true
            null
        }
    }

    override fun onInit(status: Int) {
        val engine = tts
        // tts is assigned only after the constructor returns, so a callback arriving before that
        // sees null and counts as a failure.
        if (status != TextToSpeech.SUCCESS || engine == null) {
            failed = true
            // Warn only if a text was waiting; otherwise the next speak call reports it through
            // failed.
            if (pending != null) onUnavailable()
            pending = null
            return
        }
        val r = engine.setLanguage(locale)
        if (r == TextToSpeech.LANG_MISSING_DATA ||
            r == TextToSpeech.LANG_NOT_SUPPORTED
        ) {
            // El motor no tiene esa voz: se avisa con onUnavailable.
            failed = true
            if (pending != null) onUnavailable()
            pending = null
            return
        }
        ready = true
        // Only the latest text requested before init is read, because each earlier one was
        // overwritten in pending.
        pending?.let { speakNow(it) }
        pending = null
    }

    /**
     * Lee [text]. Si es la primera llamada arranca el motor y
     * el texto se guarda hasta que termine de cargar. Avisa con [onUnavailable] si no hay voz.
     */
    fun speak(text: String) {
        start()
        when {
            failed -> onUnavailable()
            ready -> speakNow(text)
            else -> pending = text
        }
    }

    private fun speakNow(text: String) {
        tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "ralvibex")
    }

    /** Calla la lectura en curso. */
    fun stop() {
        pending = null
        tts?.stop()
    }

    /** Libera el motor. */
    fun shutdown() {
        tts?.stop()
        tts?.shutdown()
        tts = null
    }
}
