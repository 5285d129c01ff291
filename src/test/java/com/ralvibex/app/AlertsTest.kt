/*
 * Robolectric Compose tests of the alerts tab in Spanish, checked against the list that
 * BundledAlertSource.alerts() returns. They cover the relative day labels, the new-marker count
 * dropping when an alert is tapped, and the saved filter following the star toggle.
 */
package com.ralvibex.app

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.ralvibex.app.AppTestKit.count
import com.ralvibex.app.AppTestKit.openTab
import com.ralvibex.app.AppTestKit.shows
import com.ralvibex.app.AppTestKit.startApp
import com.ralvibex.app.AppTestKit.tap
import com.ralvibex.app.AppTestKit.waitFor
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

    private fun openAlerts() {
        // Spanish, so the hard-coded day texts below can match.
        rule.startApp("es")
        rule.openTab(word(R.string.nav_alerts))
    }

    @Test
    fun `bundled alerts show how many days ago, and a tap marks one read`() {
        openAlerts()
        val all = BundledAlertSource.alerts()
        all.forEach { assertTrue(rule.shows(word(it.title))) }
        assertTrue(rule.shows("hace 1 día"))
        assertTrue(rule.shows("hace 3 días"))
        val fresh = word(R.string.alert_new)
        // Every bundled alert is expected to start unread, so the new label appears once per
        // alert.
        assertEquals(all.size, rule.count(fresh))
        rule.onNode(hasText(word(all[1].title)), useUnmergedTree = true).performScrollTo().performClick()
        // Waits rather than asserting at once, since the count is only expected to drop by one
        // after the tap settles.
        rule.waitUntil(5000) { rule.count(fresh) == all.size - 1 }
    }

    @Test
    fun `a starred alert shows under the saved filter until it is unstarred`() {
        openAlerts()
        val (first, second) = BundledAlertSource.alerts()
        // The first empty star is taken to belong to the first alert, which the saved filter then
        // shows alone.
        rule.onAllNodesWithText("☆")[0].performScrollTo().performClick()
        rule.waitFor("★")
        rule.tap(word(R.string.filter_saved))
        assertTrue(rule.shows(word(first.title)))
        assertFalse(rule.shows(word(second.title)))
        // Unstarring the only saved alert leaves the filter showing its empty message.
        rule.tap("★")
        rule.waitFor(word(R.string.alerts_saved_empty))
        assertFalse(rule.shows(word(first.title)))
        rule.tap(word(R.string.filter_all))
        assertTrue(rule.shows(word(first.title)) && rule.shows(word(second.title)))
    }
}
