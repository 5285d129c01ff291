/*
 * Robolectric Compose tests, in Spanish, of two screens reached from the More tab: the family
 * contact list and the saved home address. Each test walks one record through refusal of bad
 * input, saving, use and deletion. The checks read the intents Robolectric records through
 * started() and, for the address, the store itself.
 */
package com.ralvibex.app

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.text.TextLayoutResult
import com.ralvibex.app.AppTestKit.confirm
import com.ralvibex.app.AppTestKit.context
import com.ralvibex.app.AppTestKit.es
import com.ralvibex.app.AppTestKit.press
import com.ralvibex.app.AppTestKit.shows
import com.ralvibex.app.AppTestKit.startApp
import com.ralvibex.app.AppTestKit.started
import com.ralvibex.app.AppTestKit.tap
import com.ralvibex.app.AppTestKit.type
import com.ralvibex.app.AppTestKit.waitFor
import com.ralvibex.app.data.HomeAddressStores
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FamilyHomeTest {
    @get:Rule val rule = createComposeRule()

    private fun open(title: Int) {
        rule.startApp("es")
        // press, not tap: the More tab sits in the bottom bar, outside the scrolling screen.
        rule.press(es(R.string.nav_more))
        rule.tap(es(title))
    }

    @Test
    fun `a family contact is checked, saved, made the emergency contact, called and deleted`() {
        open(R.string.con_title)
        val save = es(R.string.led_save)
        // Saving with empty fields must first show the name error.
        rule.tap(save)
        assertTrue(rule.shows(es(R.string.con_bad_name)))
        rule.type(es(R.string.con_name), "Ana")
        rule.type(es(R.string.con_relation), "hermana")
        rule.type(es(R.string.con_number), "1234")
        rule.tap(save)
        assertTrue(rule.shows(es(R.string.con_bad_number)))
        // A local number is expected back with the +52 prefix, as the check below shows.
        rule.type(es(R.string.con_number), "55 1234 5678")
        rule.tap(save)
        rule.waitFor("Ana (hermana)")
        assertTrue(rule.shows("+52 55 1234 5678"))

        rule.tap(es(R.string.con_emergency_set))
        assertTrue(rule.shows(es(R.string.con_emergency_is)))
        // The police card opens from the top bar and offers to call the emergency contact by name.
        rule.press(es(R.string.police_button))
        rule.tap(es(R.string.police_call_contact, "Ana"))
        // The dialled number loses its spaces; started() takes each intent off the list, so every
        // check sees only the newest one.
        assertEquals("tel:+525512345678", started()!!.dataString)
        // BottomBar clears showPolice, so tapping the More tab leaves the police card.
        rule.press(es(R.string.nav_more))

        rule.tap(es(R.string.con_call))
        // Calling opens the dialer rather than placing the call.
        started()!!.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:+525512345678", it.dataString) }
        rule.tap(es(R.string.con_whatsapp))
        // The chat link carries the digits without the plus sign.
        started()!!.let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("https://wa.me/525512345678", it.dataString) }

        rule.tap(es(R.string.led_delete))
        rule.confirm(es(R.string.action_delete))
        rule.waitFor(es(R.string.con_empty))
        assertFalse(rule.shows("Ana (hermana)"))
    }

    @Test
    fun `the home address is refused when empty, saved, shown large to a driver and deleted`() {
        open(R.string.home_title)
        rule.tap(es(R.string.home_save))
        assertTrue(rule.shows(es(R.string.home_invalid)))
        rule.type(es(R.string.home_label_field), "Casa")
        rule.type(es(R.string.home_address_field), "123 Main St, Dallas TX")
        rule.tap(es(R.string.home_save))
        rule.waitFor(es(R.string.home_saved))

        rule.tap(es(R.string.home_show_driver))
        // The full-screen display is found by the content description on its surface.
        rule.onNode(hasContentDescription(es(R.string.home_driver_cd))).assertExists()
        val shown = rule.onNodeWithText("123 Main St, Dallas TX").fetchSemanticsNode()
        val layout = mutableListOf<TextLayoutResult>()
        // Asks the text node for its layout, to read the font size actually applied.
        shown.config[SemanticsActions.GetTextLayoutResult].action!!(layout)
        // Checks a floor of 40, below the 44sp the screen uses.
        assertTrue(layout.single().layoutInput.style.fontSize.value >= 40f)
        rule.tap(es(R.string.home_driver_close))
        assertTrue(rule.shows(es(R.string.home_show_driver)))

        rule.tap(es(R.string.home_delete))
        rule.confirm(es(R.string.action_delete))
        rule.waitFor(es(R.string.home_deleted))
        assertFalse(rule.shows(es(R.string.home_show_driver)))
        // Reads storage directly, so the delete must reach the saved address and not just the
        // screen.
        assertNull(HomeAddressStores.create(context).load())
    }
}
