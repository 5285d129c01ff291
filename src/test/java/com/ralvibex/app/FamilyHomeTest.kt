package com.ralvibex.app

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextLayoutResult
import com.ralvibex.app.AppTestKit.context
import com.ralvibex.app.AppTestKit.startApp
import com.ralvibex.app.AppTestKit.tap
import com.ralvibex.app.AppTestKit.word
import com.ralvibex.app.data.HomeAddressStores
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FamilyHomeTest {
    @get:Rule val rule = createComposeRule()

    private fun w(id: Int, vararg args: Any) = word(id, "es", *args)
    private fun seen(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = rule.waitUntil(5000) { seen(text) }
    private fun type(label: String, text: String) {
        rule.onNode(hasSetTextAction() and hasText(label)).performScrollTo().performTextReplacement(text)
        rule.waitForIdle()
    }
    private fun press(text: String) {
        rule.onNodeWithText(text).performClick()
        rule.waitForIdle()
    }
    private fun confirmDelete() {
        rule.onNode(hasText(w(R.string.action_delete)) and hasAnyAncestor(isDialog())).performClick()
        rule.waitForIdle()
    }
    private fun open(title: Int) {
        rule.startApp("es")
        press(w(R.string.nav_more))
        rule.tap(w(title))
    }
    private fun started(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun `a family contact is checked, saved, made the emergency contact, called and deleted`() {
        open(R.string.con_title)
        val save = w(R.string.led_save)
        rule.tap(save)
        assertTrue(seen(w(R.string.con_bad_name)))
        type(w(R.string.con_name), "Ana")
        type(w(R.string.con_relation), "hermana")
        type(w(R.string.con_number), "1234")
        rule.tap(save)
        assertTrue(seen(w(R.string.con_bad_number)))
        type(w(R.string.con_number), "55 1234 5678")
        rule.tap(save)
        waitFor("Ana (hermana)")
        assertTrue(seen("+52 55 1234 5678"))

        rule.tap(w(R.string.con_emergency_set))
        assertTrue(seen(w(R.string.con_emergency_is)))
        press(w(R.string.police_button))
        rule.tap(w(R.string.police_call_contact, "Ana"))
        assertEquals("tel:+525512345678", started().dataString)
        press(w(R.string.nav_more))

        rule.tap(w(R.string.con_call))
        started().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:+525512345678", it.dataString) }
        rule.tap(w(R.string.con_whatsapp))
        started().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("https://wa.me/525512345678", it.dataString) }

        rule.tap(w(R.string.led_delete))
        confirmDelete()
        waitFor(w(R.string.con_empty))
        assertFalse(seen("Ana (hermana)"))
    }

    @Test
    fun `the home address is refused when empty, saved, shown large to a driver and deleted`() {
        open(R.string.home_title)
        rule.tap(w(R.string.home_save))
        assertTrue(seen(w(R.string.home_invalid)))
        type(w(R.string.home_label_field), "Casa")
        type(w(R.string.home_address_field), "123 Main St, Dallas TX")
        rule.tap(w(R.string.home_save))
        waitFor(w(R.string.home_saved))

        rule.tap(w(R.string.home_show_driver))
        rule.onNode(hasContentDescription(w(R.string.home_driver_cd))).assertExists()
        val shown = rule.onNodeWithText("123 Main St, Dallas TX").fetchSemanticsNode()
        val layout = mutableListOf<TextLayoutResult>()
        shown.config[SemanticsActions.GetTextLayoutResult].action!!(layout)
        assertTrue(layout.single().layoutInput.style.fontSize.value >= 40f)
        rule.tap(w(R.string.home_driver_close))
        assertTrue(seen(w(R.string.home_show_driver)))

        rule.tap(w(R.string.home_delete))
        confirmDelete()
        waitFor(w(R.string.home_deleted))
        assertFalse(seen(w(R.string.home_show_driver)))
        assertNull(HomeAddressStores.create(context).load())
    }
}
