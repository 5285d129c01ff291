package com.ralvibex.app.engine

/**
 * Normalize a Mexican phone number as entered in the trip-share form.
 *
 * Accepts common shapes (`55 1234 5678`, `722-123-4567`, `+52 55 1234 5678`,
 * `0155…`, `521…`) and returns one canonical value, assuming the +52 country
 * code.
 */
object PhoneMx {

    /** Canonical form: +52 followed by the 10-digit local number, or null. */
    fun e164(raw: String): String? {
        var digits = raw.filter(Char::isDigit)
        // "00" is the international dial-out prefix; treat it as a plus.
        if (raw.trim().startsWith("00")) digits = digits.removePrefix("00")
        if (digits.length < 10) return null

        digits = when {
            // Country code followed by the extra mobile "1".
            digits.startsWith("521") && digits.length == 13 -> digits.removePrefix("521")
            // Country code without the mobile "1".
            digits.startsWith("52") && digits.length == 12 -> digits.removePrefix("52")
            // Domestic mobile dialing prefixes.
            digits.startsWith("044") || digits.startsWith("045") -> digits.drop(3)
            // Domestic long-distance prefix.
            digits.startsWith("01") && digits.length == 12 -> digits.drop(2)
            else -> digits
        }

        if (digits.length != 10) return null
        // A local number never starts with 0.
        if (digits[0] == '0') return null
        return "+52$digits"
    }

    /** Readable form for display: `+52 55 1234 5678`. */
    fun pretty(e164: String): String {
        if (e164.length != 13) return e164
        return "${e164.substring(0, 3)} ${e164.substring(3, 5)} " +
            "${e164.substring(5, 9)} ${e164.substring(9)}"
    }

    /** WhatsApp deep link for the number, without the leading plus. */
    fun whatsappUrl(e164: String): String {
        val number = e164.removePrefix("+")
        return "https://wa.me/$number"
    }
}
