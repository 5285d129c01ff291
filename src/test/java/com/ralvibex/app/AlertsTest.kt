package com.ralvibex.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.ralvibex.app.AppTestKit.startApp
import com.ralvibex.app.AppTestKit.tap
import com.ralvibex.app.AppTestKit.word
import com.ralvibex.app.alerts.BundledAlertSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlertsTest {
    @get:Rule val rule = createComposeRule()

    private fun count(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().size
    private fun has(text: String) = count(text) > 0

    private fun openAlerts() {
        rule.startApp("es")
        rule.onNode(hasText(word(R.string.nav_alerts)) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))
            .performClick()
        rule.waitForIdle()
    }

    @Test
    fun `bundled alerts show how many days ago, and a tap marks one read`() {
        openAlerts()
        val all = BundledAlertSource.alerts()
        all.forEach { assertTrue(has(word(it.title))) }
        assertTrue(has("hace 1 día"))
        assertTrue(has("hace 3 días"))
        val fresh = word(R.string.alert_new)
        assertEquals(all.size, count(fresh))
        rule.onNode(hasText(word(all[1].title)), useUnmergedTree = true).performScrollTo().performClick()
        rule.waitUntil(5000) { count(fresh) == all.size - 1 }
    }

    @Test
    fun `a starred alert shows under the saved filter until it is unstarred`() {
        openAlerts()
        val (first, second) = BundledAlertSource.alerts()
        rule.onAllNodesWithText("☆")[0].performScrollTo().performClick()
        rule.waitUntil(5000) { has("★") }
        rule.tap(word(R.string.filter_saved))
        assertTrue(has(word(first.title)))
        assertFalse(has(word(second.title)))
        rule.tap("★")
        rule.waitUntil(5000) { has(word(R.string.alerts_saved_empty)) }
        assertFalse(has(word(first.title)))
        rule.tap(word(R.string.filter_all))
        assertTrue(has(word(first.title)) && has(word(second.title)))
    }
}
