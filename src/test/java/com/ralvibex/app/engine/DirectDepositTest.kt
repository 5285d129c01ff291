/*
 * Checks DirectDeposit's US bank number validation. A routing number needs nine digits that pass
 * the ABA checksum, and an account number needs 4 to 17 digits. Spaces or dashes may split the
 * digits into groups, but any other character, a doubled dash or a leading dash is refused.
 */
package com.ralvibex.app.engine

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DirectDepositTest {

    @Test
    fun `routing number needs nine digits with a valid ABA checksum`() {
        // With weights 3, 7, 1 repeating over the digits, 1·7 + 1·1 + 1·7 + 5·1 = 20, a multiple
        // of 10.
        assertTrue(DirectDeposit.isValidRouting("011000015"))
        assertFalse(DirectDeposit.isValidRouting("011000016")) // checksum 21
        assertFalse(DirectDeposit.isValidRouting("01100001")) // 8 digits
        assertFalse(DirectDeposit.isValidRouting("0110000150")) // 10 digits
        assertFalse(DirectDeposit.isValidRouting(""))
    }

    @Test
    fun `spaces and dashes group digits but any other character is refused`() {
        // Outer spaces are trimmed; inside, single dashes or spaces only separate groups of
        // digits.
        assertTrue(DirectDeposit.isValidRouting(" 011-000-015 "))
        assertTrue(DirectDeposit.isValidRouting("011 000 015"))
        assertFalse(DirectDeposit.isValidRouting("011000015a"))
        assertFalse(DirectDeposit.isValidRouting("011.000.015"))
        // The digits alone would pass, but a doubled dash is not a valid separator.
        assertFalse(DirectDeposit.isValidRouting("011--000015"))
        assertFalse(DirectDeposit.isValidRouting("-011000015"))
        assertFalse(DirectDeposit.isValidAccount("12a45"))
    }

    @Test
    fun `account number accepts 4 to 17 digits`() {
        assertTrue(DirectDeposit.isValidAccount("1234"))
        assertFalse(DirectDeposit.isValidAccount("123"))
        assertTrue(DirectDeposit.isValidAccount("1".repeat(17)))
        assertFalse(DirectDeposit.isValidAccount("1".repeat(18)))
        // Grouping is counted away, leaving eight digits, inside the 4 to 17 range.
        assertTrue(DirectDeposit.isValidAccount("12-34 5678"))
        assertFalse(DirectDeposit.isValidAccount(""))
    }
}
