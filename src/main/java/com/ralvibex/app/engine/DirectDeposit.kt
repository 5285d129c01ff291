package com.ralvibex.app.engine

/**
 * Checks for bank routing numbers and account numbers.
 *
 * It only checks the form, never the owner — it cannot confirm whose account
 * it is. Its job is to catch typos in the numbers.
 *
 * The account number is only checked for length because there is no universal
 * rule for it.
 */
object DirectDeposit {

    /** Digits, spaces and dashes only. */
    private val grouped = Regex("[0-9]+([ -][0-9]+)*")

    fun digitsOnly(s: String) = s.filter { it in '0'..'9' }

    /**
     * A routing number is always 9 digits and ends with a checksum digit.
     * The checksum needs exactly 9 digits, so no other length can pass.
     */
    fun isValidRouting(input: String): Boolean {
        // Letters or other symbols fail here, so digitsOnly never silently strips them.
        if (!grouped.matches(input.trim())) return false
        val digits = digitsOnly(input)
        if (digits.length != 9) return false
        val weights = intArrayOf(3, 7, 1, 3, 7, 1, 3, 7, 1)
        // Weights 3,7,1 repeat; e.g. 011000015 gives 7+1+7+5 = 20, a multiple of 10, so it passes.
        val sum = digits.indices.sumOf { (digits[it] - '0') * weights[it] }
        return sum % 10 == 0
    }

    /** Accepts account numbers of 4 to 17 digits. */
    fun isValidAccount(input: String): Boolean {
        if (!grouped.matches(input.trim())) return false
        return digitsOnly(input).length in 4..17
    }
}
