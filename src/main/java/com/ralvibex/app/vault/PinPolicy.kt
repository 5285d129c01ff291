package com.ralvibex.app.vault

/** The PIN rule of the documents vault: digits only, 4 to 8 of them. */
object PinPolicy {
    /** Shortest accepted PIN; 4 digits is the usual phone and bank-card PIN. */
    private const val MIN_LENGTH = 4

    /** Longest accepted PIN, the most the PIN field lets the user type. */
    private const val MAX_LENGTH = 8

    /** True when [pin] has 4 to 8 characters and all of them are digits. */
    fun isValidFormat(pin: String): Boolean =
        pin.length in MIN_LENGTH..MAX_LENGTH && pin.all { it.isDigit() }
}
