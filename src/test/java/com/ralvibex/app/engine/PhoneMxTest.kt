package com.ralvibex.app.engine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PhoneMxTest {

    @Test
    fun `common Mexican shapes normalize to one canonical number`() {
        val shapes = listOf(
            "55 1234 5678",          // local
            "+52 55 1234 5678",      // country code
            "+52 1 55 1234 5678",    // country code plus mobile 1
            "0052 55 1234 5678",     // 00 dial-out prefix
            "01 55 1234 5678",       // domestic long distance
            "044 55 1234 5678",      // domestic mobile
            "045 55 1234 5678",
        )
        shapes.forEach { assertEquals(it, "+525512345678", PhoneMx.e164(it)) }
        assertEquals("+527221234567", PhoneMx.e164("722-123-4567"))
        // A local number that merely starts with 52 is not stripped.
        assertEquals("+525212345678", PhoneMx.e164("52 1234 5678"))
    }

    @Test
    fun `wrong lengths and a leading zero are refused`() {
        assertNull(PhoneMx.e164(""))
        assertNull(PhoneMx.e164("55 1234 567"))        // 9 digits
        assertNull(PhoneMx.e164("01 55 1234 567"))     // 11 digits
        assertNull(PhoneMx.e164("+1 555 123 4567"))    // another country
        assertNull(PhoneMx.e164("55 1234 5678 9"))     // 11 digits
        assertNull(PhoneMx.e164("05 1234 5678"))       // local number starting with 0
        assertNull(PhoneMx.e164("teléfono"))
    }

    @Test
    fun `display and WhatsApp forms`() {
        assertEquals("+52 55 1234 5678", PhoneMx.pretty("+525512345678"))
        assertEquals("+5255", PhoneMx.pretty("+5255"))   // not canonical: unchanged
        assertEquals("https://wa.me/525512345678", PhoneMx.whatsappUrl("+525512345678"))
    }
}
