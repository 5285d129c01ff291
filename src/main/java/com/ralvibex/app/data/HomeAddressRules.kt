package com.ralvibex.app.data

object HomeAddressRules {
    const val MAX_ADDRESS = 300
    const val MAX_LABEL = 40

    /**
     * Stored text rules, applied at write time: strip control characters
     * (the address keeps line breaks), trim lines, drop blank lines, refuse
     * anything longer than the field allows. Returns null when the pair
     * cannot be saved.
     */
    fun clean(label: String, address: String): HomeAddress? {
        // Example: " 12 Main St \n\n Apt 3\t" becomes "12 Main St\nApt 3". Limits apply to the
        // cleaned text.
        val a = address
            .filter { it == '\n' || !it.isISOControl() }
            .lines().map { it.trim() }.filter { it.isNotEmpty() }
            .joinToString("\n")
        val l = label.filter { !it.isISOControl() }.trim()
        // An empty label is allowed; an empty address is not.
        if (a.isEmpty() || a.length > MAX_ADDRESS || l.length > MAX_LABEL) return null
        return HomeAddress(l, a)
    }
}
