/*
 * Renders two calculator screens built with Jetpack Compose: a season savings estimate, and a
 * money-transfer comparison that ends with a list of transfer partners. Each screen keeps every
 * input as text in rememberSaveable state and parses it with Num.parse on each recomposition. It
 * calls the engine (SavingsCalc.compute or Remittance.compare) only when every required value
 * parses; otherwise it shows an empty-state message. The transfer screen then passes the parsed
 * amount, mid-market rate, built quotes and the bank's display name to SendYourMoneySection, which
 * asks TransferPartners whether each partner stays within the bank's ceiling.
 */
package com.ralvibex.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ralvibex.app.R
import com.ralvibex.app.engine.Num
import com.ralvibex.app.engine.Remittance
import com.ralvibex.app.engine.SavingsCalc
import com.ralvibex.app.guides.TransferPartners
import java.util.Locale

/**
 * Formats a dollar amount with grouping and two decimals in the given locale, so 1234.5 in a US
 * locale becomes "$1,234.50". The dollar sign is literal, so a negative value prints as
 * "$-1,234.50".
 */
private fun usd(v: Double, l: Locale) = String.format(l, "$%,.2f", v)

/**
 * Turns a fraction into a whole percent, so 0.4237 becomes "42%". The doubled percent sign in the
 * pattern prints one literal "%".
 */
private fun pct(v: Double, l: Locale) = String.format(l, "%.0f%%", v * 100)

@Composable
fun SavingsScreen(onBack: () -> Unit) {
    // Only the locale of rememberTxt is used here, to format numbers.
    val l = rememberTxt().locale
    // Every field is held as a string in rememberSaveable, so typed text survives configuration
    // changes. Numbers are derived from these strings on every recomposition rather than stored.
    var visa by rememberSaveable { mutableStateOf("H2A") }
    var hourly by rememberSaveable { mutableStateOf("") }
    var hours by rememberSaveable { mutableStateOf("") }
    var weeks by rememberSaveable { mutableStateOf("") }
    var costs by rememberSaveable { mutableStateOf("") }
    // Tax starts at "10" and fica at "0", which matches the H2A preset. With costs, one-time and
    // cash sent counting as zero when blank, only pay, hours and weeks must be typed before a
    // result appears.
    var tax by rememberSaveable { mutableStateOf("10") }
    var fica by rememberSaveable { mutableStateOf("0") }
    var oneTime by rememberSaveable { mutableStateOf("") }
    var cashSent by rememberSaveable { mutableStateOf("") }

    // Blank optional fields count as zero; any unparsable field leaves no result.
    val h = Num.parse(hourly)
    val hw = Num.parse(hours)
    val w = Num.parse(weeks)
    val c = if (costs.isBlank()) 0.0 else Num.parse(costs)
    val t = Num.parse(tax)
    val f = Num.parse(fica)
    val o = if (oneTime.isBlank()) 0.0 else Num.parse(oneTime)
    val cs = if (cashSent.isBlank()) 0.0 else Num.parse(cashSent)
    // The result exists only when all eight values are non-null. One bad entry hides the whole
    // result card instead of computing with partial data.
    val r = if (h != null && hw != null && w != null && c != null && t != null && f != null && o != null && cs != null)
        SavingsCalc.compute(SavingsCalc.Inputs(h, hw, w, c, t, f, o, cs))
    else null
    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 14.dp)) {
        TextButton(onClick = onBack) { Text(stringResource(R.string.action_back)) }
        ScreenHeader(stringResource(R.string.sav_title), stringResource(R.string.sav_hint))

        // Choosing a visa also overwrites the fica field with that visa's preset ("0" or "7.65"),
        // discarding any value typed there. The button for the current visa is disabled, so the
        // pair works as a two-way selector.
        BigButton(stringResource(R.string.sav_visa_h2a), { visa = "H2A"; fica = "0" }, enabled = visa != "H2A")
        Spacer(Modifier.height(6.dp))
        BigButton(stringResource(R.string.sav_visa_h2b), { visa = "H2B"; fica = "7.65" }, enabled = visa != "H2B")

        Field(stringResource(R.string.sav_hourly), hourly) { hourly = it }
        Field(stringResource(R.string.sav_hours), hours) { hours = it }
        Field(stringResource(R.string.sav_weeks), weeks) { weeks = it }
        Field(stringResource(R.string.sav_costs), costs) { costs = it }
        Field(stringResource(R.string.sav_tax), tax) { tax = it }
        Field(stringResource(R.string.sav_fica), fica) { fica = it }
        Field(stringResource(R.string.sav_onetime), oneTime) { oneTime = it }
        Field(stringResource(R.string.sav_cashsent), cashSent) { cashSent = it }
        Text(stringResource(R.string.sav_excise_rate, Remittance.excisePctText()),
            Modifier.padding(vertical = 4.dp), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
        Text(stringResource(R.string.sav_help), Modifier.padding(vertical = 8.dp), style = MaterialTheme.typography.bodyMedium)

        Spacer(Modifier.height(8.dp))
        SectionTitle(stringResource(R.string.sav_result_title))
        if (r == null) {
            Text(stringResource(R.string.sav_empty), style = MaterialTheme.typography.bodyLarge)
        } else {
            Card(
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer),
                modifier = Modifier.fillMaxWidth(),
            ) {
                Column(Modifier.padding(14.dp)) {
                    Text(stringResource(R.string.sav_gross, usd(r.gross, l)), style = MaterialTheme.typography.bodyLarge)
                    Text(stringResource(R.string.sav_taxes, usd(r.incomeTax, l)), style = MaterialTheme.typography.bodyLarge)
                    Text(stringResource(R.string.sav_fica_line, usd(r.fica, l)), style = MaterialTheme.typography.bodyLarge)
                    Text(stringResource(R.string.sav_costs_line, usd(r.weeklyCostsTotal, l)), style = MaterialTheme.typography.bodyLarge)
                    Text(stringResource(R.string.sav_onetime_line, usd(r.oneTime, l)), style = MaterialTheme.typography.bodyLarge)
                    // The excise line is hidden when the computed excise is zero or less.
                    if (r.exciseTax > 0)
                        Text(stringResource(R.string.sav_excise_line, usd(r.exciseTax, l)), style = MaterialTheme.typography.bodyLarge)
                    Spacer(Modifier.height(8.dp))
                    // A negative take-home is drawn in RiskRed. Below it, the sav_negative message
                    // replaces the kept-share percentage.
                    Text(stringResource(R.string.sav_takehome, usd(r.takeHome, l)),
                        style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold,
                        color = if (r.takeHome < 0) RiskRed else MaterialTheme.colorScheme.onSecondaryContainer)
                    Text(stringResource(R.string.sav_perweek, usd(r.perWeek, l)), style = MaterialTheme.typography.bodyLarge)
                    if (r.takeHome < 0)
                        Text(stringResource(R.string.sav_negative), Modifier.padding(top = 6.dp), style = MaterialTheme.typography.bodyMedium)
                    else
                        Text(stringResource(R.string.sav_kept, pct(r.keptShare, l)), Modifier.padding(top = 6.dp), style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
        Text(stringResource(R.string.sav_note), Modifier.padding(top = 10.dp), style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(16.dp))
        HonestRuleCard()
    }
}

/**
 * Lists the transfer partners. Where amount, mid-market rate, the partner's
 * quote and the bank's quote are known, each partner is checked against the
 * bank's ceiling; otherwise the user is asked to check the partner's own numbers.
 */
@Composable
private fun SendYourMoneySection(
    amount: Double?, mid: Double?, quotes: List<Remittance.Quote>, bankName: String,
) {
    // The bank is found by exact match with bankName, the localized string that RemittanceScreen
    // also uses as the last provider name. If the bank's fee or rate failed to parse, no quote
    // carries that name and bank stays null.
    val bank = quotes.find { it.name == bankName }
    SectionTitle(stringResource(R.string.send_title))
    Text(stringResource(R.string.send_hint), style = MaterialTheme.typography.bodyMedium)
    Text(stringResource(R.string.send_trust),
        Modifier.padding(top = 6.dp), style = MaterialTheme.typography.bodyLarge,
        color = RiskGreen, fontWeight = FontWeight.Bold)
    Text(stringResource(R.string.send_fees_change),
        Modifier.padding(top = 4.dp), style = MaterialTheme.typography.bodyMedium,
        fontWeight = FontWeight.Bold)
    Text(stringResource(R.string.send_bank_rule),
        Modifier.padding(vertical = 4.dp), style = MaterialTheme.typography.bodyMedium)
    Text(stringResource(R.string.send_internet), style = MaterialTheme.typography.bodyMedium)
    // One shared prompt appears when the bank quote, amount or rate is missing. In that case every
    // partner below also falls to the null branch.
    if (bank == null || amount == null || mid == null)
        Text(stringResource(R.string.send_need_numbers), Modifier.padding(top = 4.dp),
            style = MaterialTheme.typography.bodyMedium)
    TransferPartners.all.forEach { p ->
        val q = quotes.find { it.name == p.calcName }
        // Holds three states. It is true or false from TransferPartners.withinBankCeiling when all
        // four inputs exist, and null otherwise. A partner with no parsed quote stays null even
        // when the shared prompt above is hidden.
        val withinCeiling: Boolean? = if (q == null || bank == null || amount == null || mid == null)
            null else TransferPartners.withinBankCeiling(amount, mid, q, bank)
        Card(Modifier.fillMaxWidth().padding(vertical = 5.dp)) {
            Column(Modifier.padding(14.dp)) {
                Text(p.calcName, fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge)
                Text(stringResource(p.blurb), Modifier.padding(top = 2.dp, bottom = 6.dp),
                    style = MaterialTheme.typography.bodyMedium)
                when (withinCeiling) {
                    true -> Text(stringResource(R.string.send_ok), Modifier.padding(bottom = 6.dp),
                        color = RiskGreen, fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodyMedium)
                    false -> {
                        Text(stringResource(R.string.send_off_list), color = RiskRed,
                            fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
                        Text(stringResource(R.string.send_above), Modifier.padding(bottom = 6.dp),
                            color = RiskRed, fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.bodyMedium)
                    }
                    null -> Text(stringResource(R.string.send_check_yours, p.calcName),
                        Modifier.padding(bottom = 6.dp), style = MaterialTheme.typography.bodyMedium)
                }
                // The link is disabled only for a definite false, so an unknown (null) result
                // still lets the user open the partner's page. onFail is empty, so a failed open
                // is silently ignored here.
                WebLinkBlock(stringResource(R.string.send_next, p.calcName), stringResource(R.string.send_open, p.calcName), p.url,
                    onFail = {}, enabled = withinCeiling != false)
            }
        }
    }
}

@Composable
fun RemittanceScreen(onBack: () -> Unit) {
    val l = rememberTxt().locale
    var amount by rememberSaveable { mutableStateOf("") }
    var cash by rememberSaveable { mutableStateOf(true) }
    var mid by rememberSaveable { mutableStateOf("") }
    // The bank entry uses the localized name, so its label changes with the language while its
    // saved fee and rate stay at the same index.
    val bankName = stringResource(R.string.rem_bank_name)
    val names = listOf("Wise", "Remitly", "Intermex", "Western Union", "MoneyGram", "OXXO / SPEI", bankName)
    // rememberSaveable is called once per name inside map, so saved state is matched by call
    // position. names must keep the same length and order across recompositions, or fees and rates
    // would attach to the wrong provider.
    val fees = names.map { rememberSaveable { mutableStateOf("") } }
    val rates = names.map { rememberSaveable { mutableStateOf("") } }
    // A blank fee counts as 0, and the elvis applies only to the parse branch. A fee or rate that
    // fails to parse drops that provider from quotes entirely, so it is neither compared nor
    // usable as the bank's ceiling.
    val quotes = names.indices.mapNotNull { i ->
        val f = if (fees[i].value.isBlank()) 0.0 else Num.parse(fees[i].value) ?: return@mapNotNull null
        val r = Num.parse(rates[i].value) ?: return@mapNotNull null
        Remittance.Quote(names[i], f, r)
    }
    val amt = Num.parse(amount)
    val rate = Num.parse(mid)
    // Results are only compared for an amount the engine considers plausible.
    val results = if (amt == null || rate == null || !Remittance.plausibleAmount(amt))
        emptyList()
    else Remittance.compare(amt, if (cash) Remittance.Funding.CASH
        else Remittance.Funding.BANK_OR_CARD, rate, quotes)

    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 14.dp)) {
        TextButton(onClick = onBack) { Text(stringResource(R.string.action_back)) }
        ScreenHeader(stringResource(R.string.rem_title), stringResource(R.string.rem_hint))
        Field(stringResource(R.string.rem_amount), amount) { amount = it }

        SectionTitle(stringResource(R.string.rem_funding))
        // Each funding button is disabled while its option is active, so exactly one choice is
        // selected at any time.
        BigButton(stringResource(R.string.rem_funding_cash), { cash = true }, Modifier.padding(vertical = 3.dp), enabled = !cash)
        BigButton(stringResource(R.string.rem_funding_bank), { cash = false }, Modifier.padding(vertical = 3.dp), enabled = cash)

        Field(stringResource(R.string.rem_mid), mid) { mid = it }
        Text(stringResource(R.string.rem_mid_help), style = MaterialTheme.typography.bodyMedium)

        Spacer(Modifier.height(12.dp))
        SectionTitle(stringResource(R.string.rem_quotes_title))
        Text(stringResource(R.string.rem_quotes_hint), style = MaterialTheme.typography.bodyMedium)
        names.forEachIndexed { i, n ->
            Text(n, Modifier.padding(top = 8.dp), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge)
            Field(stringResource(R.string.rem_fee), fees[i].value) { fees[i].value = it }
            Field(stringResource(R.string.rem_rate), rates[i].value) { rates[i].value = it }
        }

        Spacer(Modifier.height(12.dp))
        SectionTitle(stringResource(R.string.rem_results_title))
        if (results.isEmpty()) Text(stringResource(R.string.rem_empty), style = MaterialTheme.typography.bodyLarge)
        // Cards follow the order in which compare returns results. The first card gets the best
        // label only when there are at least two results, so a lone provider is never marked best.
        results.forEachIndexed { i, r ->
            Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                Column(Modifier.padding(14.dp)) {
                    if (i == 0 && results.size > 1)
                        Text(stringResource(R.string.rem_best), color = RiskGreen, fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.labelLarge)
                    // Pesos are shown with grouping and no decimals, so 12345.6 becomes "12,346"
                    // in a US locale.
                    Text(stringResource(R.string.rem_delivers, r.name, String.format(l, "%,.0f", r.pesosDelivered)),
                        fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge)
                    Text(stringResource(R.string.rem_total_paid, usd(r.totalPaidUsd, l)), style = MaterialTheme.typography.bodyMedium)
                    Text(stringResource(R.string.rem_lost, pct(r.lostShare, l)), style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
        Spacer(Modifier.height(12.dp))
        Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.tertiaryContainer),
            modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.rem_excise_note), Modifier.padding(14.dp)) }

        Spacer(Modifier.height(12.dp))
        SectionTitle(stringResource(R.string.rem_scam_title))
        // Each scam tip is prefixed with a bullet character.
        listOf(R.string.rem_scam_1, R.string.rem_scam_2, R.string.rem_scam_3, R.string.rem_scam_4).forEach {
            Text("• ${stringResource(it)}", Modifier.padding(vertical = 3.dp), style = MaterialTheme.typography.bodyMedium)
        }
        Spacer(Modifier.height(16.dp))
        // The section receives the parsed amt and rate even when the amount failed the
        // plausibility check. That check only gates the comparison results above.
        SendYourMoneySection(amt, rate, quotes, bankName)
        Spacer(Modifier.height(16.dp))
        HonestRuleCard()
    }
}
