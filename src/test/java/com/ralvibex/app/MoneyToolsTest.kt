/*
 * Exercises the money tools under the More tab in Spanish: remittance comparison, savings
 * estimate, ledger, pay stubs and hours. Each test types into labelled fields and checks the
 * formatted results. open launches the app and reaches a tool by its title. type and field find
 * text fields by their label, and put scrolls to a field, replaces its whole text and waits for
 * idle, so the recomputed figures are on screen before shows checks them. One test skips the shell
 * and renders LedgerScreen directly over a view model built from the app's factory.
 */
package com.ralvibex.app

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.ralvibex.app.AppTestKit.confirm
import com.ralvibex.app.AppTestKit.context
import com.ralvibex.app.AppTestKit.es
import com.ralvibex.app.AppTestKit.shows
import com.ralvibex.app.AppTestKit.startApp
import com.ralvibex.app.AppTestKit.tap
import com.ralvibex.app.AppTestKit.waitFor
import com.ralvibex.app.ui.LedgerScreen
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoneyToolsTest {
    @get:Rule val rule = createComposeRule()

    /**
     * Each text is matched as a substring and also used as the failure message, so a miss names
     * the text that was missing.
     */
    private fun shows(vararg texts: String) = texts.forEach { assertTrue(it, rule.shows(it, substring = true)) }
    /**
     * i picks among fields that share a label. The ledger has two amount fields, one per form.
     */
    private fun field(label: String, i: Int = 0) = rule.onAllNodes(hasSetTextAction() and hasText(label))[i]
    private fun SemanticsNodeInteraction.put(text: String) {
        // performTextReplacement swaps out the whole content, so a field's earlier value never
        // mixes with the new one.
        performScrollTo().performTextReplacement(text)
        rule.waitForIdle()
    }
    private fun type(label: String, text: String) = field(label).put(text)
    private fun open(title: Int) {
        rule.startApp("es")
        rule.onNodeWithText(es(R.string.nav_more)).performClick()
        rule.tap(es(title))
    }

    @Test
    fun `remittance compares what arrives for 500 dollars paid in cash or by bank`() {
        open(R.string.rem_title)
        type(es(R.string.rem_amount), "500")
        type(es(R.string.rem_mid), "18")
        type(es(R.string.rem_fee), "5")
        type(es(R.string.rem_rate), "17.8")
        // The figures fit 500 × 17.8 = 8,900 delivered and, when paid by bank, 500 + 5 fee =
        // 505.00 paid. The cash total is 5.05 higher, which is 1% of 505.
        shows(es(R.string.rem_delivers, "Wise", "8,900"), es(R.string.rem_total_paid, "$510.05"), es(R.string.rem_lost, "3%"))
        rule.tap(es(R.string.rem_funding_bank))
        shows(es(R.string.rem_total_paid, "$505.00"), es(R.string.rem_lost, "2%"))
    }

    @Test
    fun `savings counts the cash excise on 500 sent home and the H-2B social security`() {
        open(R.string.sav_title)
        type(es(R.string.sav_hourly), "15")
        type(es(R.string.sav_hours), "40")
        type(es(R.string.sav_weeks), "10")
        type(es(R.string.sav_costs), "100")
        type(es(R.string.sav_cashsent), "500")
        // Worked: 15 × 40 × 10 = 6,000 gross, and taxes of 600 are 10% of it. Costs are 100 × 10
        // weeks = 1,000, and the excise of 5 is 1% of the 500 sent in cash. That leaves 6,000 −
        // 600 − 1,000 − 5 = 4,395 take-home, or 439.50 a week over 10 weeks, and 4,395 / 6,000 ≈
        // 73% kept.
        shows(
            es(R.string.sav_gross, "$6,000.00"), es(R.string.sav_taxes, "$600.00"), es(R.string.sav_costs_line, "$1,000.00"),
            es(R.string.sav_excise_line, "$5.00"), es(R.string.sav_takehome, "$4,395.00"), es(R.string.sav_perweek, "$439.50"),
            es(R.string.sav_kept, "73%"),
        )
        rule.tap(es(R.string.sav_visa_h2b))
        // 459 is 7.65% of the 6,000 gross, and 4,395 − 459 = 3,936.
        shows(es(R.string.sav_fica_line, "$459.00"), es(R.string.sav_takehome, "$3,936.00"))
    }

    @Test
    fun `ledger totals a transfer to Mama and a proof`() {
        open(R.string.led_title)
        val save = es(R.string.led_save)
        type(es(R.string.led_amount), "200")
        // Refused for want of a recipient, the typed amount stays.
        rule.onAllNodesWithText(save)[0].performScrollTo().performClick()
        shows(es(R.string.led_bad_recipient))
        type(es(R.string.led_recipient), "Mamá")
        rule.onAllNodesWithText(save)[0].performScrollTo().performClick()
        rule.waitFor(es(R.string.led_sent, "$200.00"), substring = true)
        type(es(R.string.led_proof_desc), "Recibo de material")
        type(es(R.string.led_proof_value), "150")
        // Index 1 is the second save button, the one on the proof form. Index 0 saved the
        // transfer.
        rule.onAllNodesWithText(save)[1].performScrollTo().performClick()
        rule.waitFor(es(R.string.led_documented, "$150.00"), substring = true)
        // 200 sent less 150 documented leaves 50 undocumented, which is 25% of 200.
        shows(es(R.string.led_undocumented, "$50.00", "25%"), "Mandaste $200.00 a Mamá", "Comprobante: Recibo de material ($150.00)")
    }

    @Test
    fun `the view-model ledger saves a payment and an expense and lists them`() {
        val vm = RalvibexViewModel.factory(context).create(RalvibexViewModel::class.java)
        // Content is set straight from the view model, so this path skips startApp and navigation.
        // Labels are matched as literal strings rather than resources.
        rule.setContent { LedgerScreen(vm, "Cliente") }
        field("Monto (USD)", 0).put("200")
        type("Destinatario", "Mamá")
        rule.onAllNodesWithText("Guardar")[0].performScrollTo().performClick()
        rule.waitFor("Detail: Mamá", substring = true)
        field("Monto (USD)", 1).put("150")
        type("Descripción", "Material")
        rule.onAllNodesWithText("Guardar")[1].performScrollTo().assertIsDisplayed().performClick()
        rule.waitFor("Material: $150.00", substring = true)
        shows("Amount: $200.00")
    }

    @Test
    fun `a pay stub without net is refused, a full one is saved, checked and deleted`() {
        open(R.string.stub_title)
        type(es(R.string.stub_hours), "40")
        type(es(R.string.stub_rate), "15.00")
        type(es(R.string.stub_gross), "600")
        type(es(R.string.stub_deductions), "50")
        val save = es(R.string.led_save)
        // This first save has no net pay and must be refused with stub_bad. The hours, rate, gross
        // and deductions stay typed for the second attempt.
        rule.tap(save)
        shows(es(R.string.stub_bad))
        type(es(R.string.stub_net), "550")
        rule.tap(save)
        // 40 × 15.00 = 600 gross, less 50 deductions, matches the 550 net that was typed.
        rule.waitFor("40.0 horas · neto $550.00", substring = true)
        shows(es(R.string.stub_ok))
        rule.tap(es(R.string.led_delete))
        rule.confirm(es(R.string.action_delete))
        rule.waitFor(es(R.string.stub_empty), substring = true)
    }

    @Test
    fun `hours logged today with an hourly rate give the week totals`() {
        open(R.string.hrs_title)
        // Hours are typed as hours:minutes, so 8:30 is eight and a half hours. The season line
        // counts it as one entry.
        type(es(R.string.hrs_hours), "8:30")
        rule.tap(es(R.string.led_save))
        rule.waitFor(es(R.string.hrs_this_week, "8:30"), substring = true)
        shows(es(R.string.hrs_season, "8:30", "1"), es(R.string.hrs_rate_missing))
        type(es(R.string.hrs_rate), "15.50")
        rule.tap(es(R.string.hrs_rate_save))
        // 8.5 hours × 15.50 = 131.75, shown both as the expected pay and in the week line.
        shows(es(R.string.hrs_rate_saved), es(R.string.hrs_expected_week, "$131.75"), es(R.string.hrs_week_expected, "$131.75"))
    }
}
