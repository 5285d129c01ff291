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
import com.ralvibex.app.RalvibexViewModel
import com.ralvibex.app.R
import com.ralvibex.app.engine.HoursLog
import com.ralvibex.app.engine.WageCheck
import java.text.DateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale

/* ============================================================
 *  PAY STUB — record pay stubs and check them against your own
 *  hours and contract rate
 * ============================================================ */

@Composable
fun StubsScreen(vm: RalvibexViewModel, onBack: () -> Unit) {
    val t = rememberTxt(); val l = t.locale
    var date by rememberSaveable { mutableStateOf("") }
    var hours by rememberSaveable { mutableStateOf("") }
    // Formatted with Locale.US so the decimal point is always '.', which the save parser reads;
    // 1850 cents becomes "18.50". A zero or negative stored rate leaves the field blank.
    var rate by rememberSaveable { mutableStateOf(if (vm.hourlyRateCents > 0) "%.2f".format(Locale.US, vm.hourlyRateCents / 100.0) else "") }
    var gross by rememberSaveable { mutableStateOf("") }
    var ded by rememberSaveable { mutableStateOf("") }
    var net by rememberSaveable { mutableStateOf("") }
    var photo by rememberSaveable { mutableStateOf<String?>(null) }
    val fmt = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, l)

    Column(Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 0.dp, vertical = 14.dp)) {
        TextButton(onClick = onBack) { Text(stringResource(R.string.back)) }
        ScreenHeader(stringResource(R.string.stub_title), stringResource(R.string.stub_hint))
        Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.tertiaryContainer)) {
            Text(stringResource(R.string.stub_honest), modifier = Modifier.padding(14.dp), style = MaterialTheme.typography.bodyMedium)
        }
        Spacer(Modifier.height(12.dp))

        SectionTitle(stringResource(R.string.stub_add))
        DateField(stringResource(R.string.stub_date), date) { date = it }
        // Quick-fill hours from the logged hours of the previous week.
        val days = vm.workHours.map { HoursLog.Day(LocalDate.ofEpochDay(it.dayEpoch), it.minutes) }
        val today = LocalDate.now()
        // Start of the week before the one containing today, compared against the week starts
        // produced by HoursLog.weeks.
        val target = HoursLog.weekStart(today).minusWeeks(1)
        // Null when no hours were logged in that week, and then the quick-fill button is not
        // shown.
        val lastWeek = HoursLog.weeks(days).find { it.weekStart == target }
        if (lastWeek != null) {
            // Locale.US keeps '.' as the separator; 450 minutes fills "7.50".
            TextButton(onClick = { hours = "%.2f".format(Locale.US, lastWeek.minutes / 60.0) }) {
                Text(stringResource(R.string.stub_use_week, HoursLog.hoursText(lastWeek.minutes)))
            }
        }
        Field(stringResource(R.string.stub_hours), hours, numeric = true) { hours = it }
        Field(stringResource(R.string.stub_rate), rate, numeric = true) { rate = it }
        Field(stringResource(R.string.stub_gross), gross, numeric = true) { gross = it }
        Field(stringResource(R.string.stub_deductions), ded, numeric = true) { ded = it }
        Field(stringResource(R.string.stub_net), net, numeric = true) { net = it }
        PhotoAttach(stringResource(R.string.stub_photo), vm.photos, photo) { photo = it }
        BigButton(stringResource(R.string.led_save), {
            // LocalDate.parse accepts only ISO yyyy-MM-dd text.
            val epoch = LocalDate.parse(date).toEpochDay()
            // A comma is turned into a point so "7,5" reads as 7.5; blank or unreadable text
            // counts as 0.0.
            val h = hours.replace(",", ".").toDoubleOrNull() ?: 0.0
            val r = rate.replace(",", ".").toDoubleOrNull() ?: 0.0
            // Amounts are stored as whole cents. Math.round rather than truncation keeps 0.29 *
            // 100 = 28.999… at 29.
            vm.addStub(epoch, h, Math.round(r * 100), Math.round((gross.toDoubleOrNull() ?: 0.0) * 100), Math.round((ded.toDoubleOrNull() ?: 0.0) * 100), Math.round((net.toDoubleOrNull() ?: 0.0) * 100), photo)
            // The date is left as entered; every other input resets after saving.
            hours = ""; rate = ""; gross = ""; ded = ""; net = ""; photo = null
        })

        Spacer(Modifier.height(20.dp))
        SectionTitle(stringResource(R.string.stub_list))
        if (vm.stubs.isEmpty()) Text(stringResource(R.string.stub_empty), style = MaterialTheme.typography.bodyLarge)
        vm.stubs.forEach { s ->
            val check = WageCheck.check(WageCheck.Input(s.myHours, s.contractRateCents / 100.0, s.grossCents / 100.0, s.deductionsCents / 100.0, s.netCents / 100.0))
            Card(Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 5.dp)) {
                Column(Modifier.padding(14.dp)) {
                    Text(stringResource(R.string.stub_line, fmt.format(Date(s.payDateMs)), "%.1f".format(l, s.myHours), money(s.netCents, l)),
                        fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge)
                    Text(stringResource(R.string.stub_check_title), modifier = Modifier.padding(top = 6.dp), style = MaterialTheme.typography.labelLarge)
                    // A null result means the stub could not be checked at all, which differs from
                    // a check that raised no flags.
                    if (check == null) {
                        Text(stringResource(R.string.stub_bad), style = MaterialTheme.typography.bodyMedium)
                    } else if (check.flags.isEmpty()) {
                        Text(stringResource(R.string.stub_ok), color = RiskGreen, style = MaterialTheme.typography.bodyMedium)
                    } else {
                        check.flags.forEach { f ->
                            val line = when (f) {
                                // differenceUsd is negative when gross is lower, so it is negated
                                // to show a positive shortfall; -12.34 is shown as 1234 cents.
                                WageCheck.Flag.GROSS_LOWER -> stringResource(R.string.stub_flag_lower, money(Math.round(-check.differenceUsd * 100), l), money(Math.round(check.expectedGrossUsd * 100), l))
                                WageCheck.Flag.GROSS_HIGHER -> stringResource(R.string.stub_flag_higher, money(Math.round(check.differenceUsd * 100), l))
                                WageCheck.Flag.NET_DOES_NOT_ADD_UP -> stringResource(R.string.stub_flag_net)
                                WageCheck.Flag.DEDUCTIONS_HIGH -> stringResource(R.string.stub_flag_deductions)
                            }
                            Text(stringResource(R.string.bullet_item, line), modifier = Modifier.padding(top = 4.dp), color = RiskAmber, style = MaterialTheme.typography.bodyMedium)
                        }
                        Text(stringResource(R.string.stub_note_flags), modifier = Modifier.padding(top = 4.dp), style = MaterialTheme.typography.bodySmall)
                        Text(stringResource(R.string.stub_next), modifier = Modifier.padding(top = 4.dp), style = MaterialTheme.typography.bodyMedium)
                    }
                    ConfirmDeleteButton(stringResource(R.string.led_delete), { vm.deleteStub(s) })
                }
            }
        }
        Spacer(Modifier.height(16.dp))
        HonestRuleCard()
    }
}
