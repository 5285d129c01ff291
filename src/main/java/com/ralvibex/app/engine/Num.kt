package com.ralvibex.app.engine

/** Number parsing for text fields. Plain arithmetic, so there is no
 *  locale trap in the decision logic. */
object Num {

    /**
     * Read a money-ish number from a text field, tolerant of how humans write it:
     * "2800", "2,800", "2800.00", "$2800", "28 00".
     *
     * When both separators appear, the one used *last* is the decimal point and
     * the other is thousands grouping. A single comma with at least one digit
     * before it and exactly three after it is thousands grouping; any other
     * comma is the decimal point.
     *
     * Returns null for anything that is not an amount from 0 to 1,000,000,000.
     */
    fun parse(raw: String): Double? {
        // Spaces anywhere are dropped: "$ 2 800" becomes "2800".
        var s = raw.trim().removePrefix("$").trim().replace(" ", "")
        if (s.isEmpty()) return null
        val lastComma = s.lastIndexOf(',')
        val lastDot = s.lastIndexOf('.')
        s = when {
            // "1.234,56" and "1,234.56" both become 1234.56.
            lastComma >= 0 && lastDot >= 0 ->
                if (lastComma > lastDot) s.replace(".", "").replace(',', '.')
                else s.replace(",", "")
            lastComma >= 0 ->
                if (s.length - lastComma - 1 == 3) {
                    val onlyComma = s.count { it == ',' } == 1 && s.indexOf(',') == lastComma
                    // s.length > 4 requires a digit before the comma: ",500" reads as 0.5, "2,800"
                    // as 2800.
                    if (onlyComma && s.length > 4) s.replace(",", "") else s.replace(',', '.')
                } else s.replace(',', '.')
            else -> s
        }
        val v = s.toDoubleOrNull() ?: return null
        if (v.isNaN() || v.isInfinite() || v < 0 || v > 1_000_000_000.0) return null
        return v
    }
}
