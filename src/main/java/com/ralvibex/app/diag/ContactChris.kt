package com.ralvibex.app.diag

import java.net.URLEncoder

// Plantillas de contacto por correo y WhatsApp. Mientras WHATSAPP_DIGITS esté vacío,
// whatsappUrl devuelve null.
object ContactChris {

    const val EMAIL = "developer@mail.example"

    // Número sin '+' ni espacios (solo dígitos).
    const val WHATSAPP_DIGITS: String = ""

    val whatsappConfigured: Boolean get() = WHATSAPP_DIGITS.isNotBlank()

    fun subject(): String = "Ralvibex: contáctame"

    private fun footer(appVersion: String, language: String): String =
        "---\n" +
            "Ralvibex $appVersion (idioma: $language)"

    // Correo: descripción vacía para el usuario + pie técnico.
    fun emailBody(appVersion: String, language: String): String =
        "\n\n" + footer(appVersion, language)

    fun whatsappText(appVersion: String, language: String): String =
        "Hola, te escribo desde Ralvibex ($appVersion, $language). "

    // URL de WhatsApp; null mientras el número no esté configurado.
    fun whatsappUrl(text: String): String? {
        if (!whatsappConfigured) return null
        // URLEncoder writes spaces as '+' and a literal '+' as %2B, so this only turns spaces into
        // %20, e.g. "Hola, te" -> "Hola%2C%20te".
        val enc = URLEncoder.encode(text, "UTF-8").replace("+", "%20")
        return "https://wa.me/$WHATSAPP_DIGITS?text=$enc"
    }
}
