/*
 * Shows a scrollable screen for logging work hours and checking a reported payment against the pay
 * those hours should earn. Raw entries from vm.workHours become HoursLog.Day values, and
 * HoursLog.weeks groups them into weeks. Each week's minutes times the stored hourly rate gives
 * its expected pay. Text fields keep raw strings in rememberSaveable state and pass them to
 * vm.setHourlyRate, vm.addHours or the paid-versus-expected check. The totals, weeks and
 * comparison are recomputed on every recomposition from the view model's current values.
 */
package com.ralvibex.app.ui

import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ralvibex.app.RalvibexViewModel
import com.ralvibex.app.R
import com.ralvibex.app.engine.HoursLog
import com.ralvibex.app.engine.Num
import java.text.DateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.Locale

/**
 * Work hours log and the expected-vs-paid comparison. The expected side comes from [HoursLog]:
 * logged hours grouped by week times the stored hourly wage. The paid side is one field.
 */
@Composable
fun HoursScreen(vm: RalvibexViewModel, onBack: () -> Unit) {
    val ctx = LocalContext.current
    val tx = rememberTxt()
    val l = tx.locale
    val fmt = DateFormat.getDateInstance(DateFormat.MEDIUM, l)
    // DateFormat needs a java.util.Date, so the LocalDate is taken at start of day in the system
    // zone and turned into epoch millis before it is formatted in the screen locale.
    fun show(d: LocalDate) = fmt.format(Date(d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()))
    // The dollar sign is literal in every locale, but grouping and decimal marks follow l; in a US
    // locale 1234.5 becomes "$1,234.50".
    fun usd(v: Double) = String.format(l, "$%,.2f", v)

    // The fields hold unparsed text. Parsing and validation happen in vm.addHours, and
    // rememberSaveable keeps drafts across configuration changes.
    var hrs by rememberSaveable { mutableStateOf("") }
    var day by rememberSaveable { mutableStateOf("") }
    var note by rememberSaveable { mutableStateOf("") }

    // Expected side: logged days grouped into weeks.
    val days = vm.workHours.map { HoursLog.Day(LocalDate.ofEpochDay(it.dayEpoch), it.minutes) }
    val weeks = HoursLog.weeks(days)
    // The current week is found by matching its start date against the week start of today. With
    // nothing logged this week it is null, so the shown minutes fall back to 0.
    val thisWeek = weeks.firstOrNull { it.weekStart == HoursLog.weekStart(LocalDate.now()) }
    val thisWeekMin = thisWeek?.minutes ?: 0
    // stringResource is read here, during composition, because the share onClick lambda below
    // cannot call composable functions.
    val shareText = stringResource(R.string.hrs_share_header)

    var rateText by rememberSaveable {
        // The initial text comes from the stored cents and always uses a dot as the decimal mark,
        // so 1850 cents shows as "18.50"; a rate of zero or less leaves the field empty. The value
        // is only computed once, so later rate changes do not rewrite what the user typed.
        mutableStateOf(if (vm.hourlyRateCents > 0) String.format(Locale.US, "%.2f", vm.hourlyRateCents / 100.0) else "")
    }
    var cmpWeek by rememberSaveable { mutableStateOf<String?>(null) }   // week start (ISO) picked to compare
    var reported by rememberSaveable { mutableStateOf("") }
    // An unset rate gives 0.0, so every use of rate below is guarded by hourlyRateCents > 0.
    val rate = vm.hourlyRateCents / 100.0

    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 14.dp)) {
        TextButton(onClick = onBack) { Text(stringResource(R.string.action_back)) }
        ScreenHeader(stringResource(R.string.hrs_title), stringResource(R.string.hrs_hint))

        // ----- This week and season totals -----
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer),
        ) {
            Column(Modifier.padding(14.dp)) {
                Text(stringResource(R.string.hrs_this_week, HoursLog.hoursText(thisWeekMin)),
                    style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                // The day count uses distinct dates, so two entries on the same day count once.
                Text(stringResource(R.string.hrs_season, HoursLog.hoursText(HoursLog.totalMinutes(days)),
                    days.map { it.date }.toSet().size.toString()),
                    style = MaterialTheme.typography.bodyLarge)
            }
        }

        Spacer(Modifier.height(12.dp))

        // ----- Hourly wage -----
        Field(stringResource(R.string.hrs_rate), rateText, numeric = true) { rateText = it }
        BigButton(stringResource(R.string.hrs_rate_save), { vm.setHourlyRate(rateText) })
        if (vm.hourlyRateCents > 0) {
            // With 2,250 minutes this week and a rate of 18.50, this is 37.5 hours × 18.50 =
            // $693.75.
            Text(stringResource(R.string.hrs_expected_week, usd(thisWeekMin / 60.0 * rate)),
                style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(top = 8.dp))
        } else {
            Text(stringResource(R.string.hrs_rate_missing), style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(top = 8.dp))
        }

        Spacer(Modifier.height(12.dp))
        SectionTitle(stringResource(R.string.hrs_add))
        Field(stringResource(R.string.hrs_hours), hrs, numeric = false) { hrs = it }
        DateField(stringResource(R.string.hrs_date), day) { day = it }
        Field(stringResource(R.string.hrs_note), note) { note = it }
        // The inputs are cleared only when addHours returns true, so a rejected entry stays on
        // screen to be corrected.
        BigButton(stringResource(R.string.led_save), { if (vm.addHours(hrs, day, note)) { hrs = ""; day = ""; note = "" } })
        Text(stringResource(R.string.hrs_tip), style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(top = 8.dp))

        Spacer(Modifier.height(20.dp))

        // ----- Expected, by week -----
        SectionTitle(stringResource(R.string.hrs_weeks_heading))
        if (weeks.isEmpty()) Text(stringResource(R.string.hrs_empty), style = MaterialTheme.typography.bodyLarge)
        weeks.forEach { w ->
            val exp = if (vm.hourlyRateCents > 0) stringResource(R.string.hrs_week_expected, usd(w.minutes / 60.0 * rate)) else ""
            // The expected pay is appended after a " · " separator only when a rate exists;
            // otherwise exp is empty and the line shows dates, hours and day count alone.
            Text(stringResource(R.string.hrs_week_line, show(w.weekStart), HoursLog.hoursText(w.minutes), w.days.toString()) + (if (exp.isEmpty()) "" else " · $exp"),
                style = MaterialTheme.typography.bodyLarge, modifier = Modifier.padding(top = 6.dp))
            TextButton(onClick = { cmpWeek = w.weekStart.toString() }) { Text(stringResource(R.string.hrs_compare_pick)) }
        }

        // ----- Expected vs paid for the chosen week -----
        Spacer(Modifier.height(20.dp))
        SectionTitle(stringResource(R.string.hrs_compare_title))
        Text(stringResource(R.string.hrs_compare_hint), style = MaterialTheme.typography.bodyMedium)
        // If no week was picked, or the picked week is gone (for example after its entries were
        // deleted), the first week in the list is used instead.
        val selWeek = weeks.find { it.weekStart.toString() == cmpWeek } ?: weeks.firstOrNull()
        if (selWeek != null) {
            Text(stringResource(R.string.hrs_compare_selected, show(selWeek.weekStart)),
                style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.Bold, modifier = Modifier.padding(vertical = 6.dp))
            Field(stringResource(R.string.hrs_compare_field), reported, numeric = true) { reported = it }
            // When the paid text does not parse and Num.parse gives null, no comparison result is
            // shown.
            val paid = Num.parse(reported)
            if (vm.hourlyRateCents <= 0) {
                Text(stringResource(R.string.hrs_rate_missing), style = MaterialTheme.typography.bodyMedium)
            } else if (paid != null) {
                val expected = selWeek.minutes / 60.0 * rate
                val diff = paid - expected
                // For an expected $693.75, 1% is about $6.94, which beats $1.00. A payment of $690
                // differs by -3.75, so it counts as matching. For an expected $50 the tolerance is
                // $1.00.
                val tol = maxOf(1.0, expected * 0.01)   // within a dollar (or 1%) counts as matching
                when {
                    // A shortfall is shown as a positive amount by negating diff.
                    diff < -tol -> Text(stringResource(R.string.hrs_compare_lower, usd(-diff), usd(expected)),
                        style = MaterialTheme.typography.bodyLarge, color = RiskAmber)
                    diff >  tol -> Text(stringResource(R.string.hrs_compare_higher, usd(diff), usd(expected)),
                        style = MaterialTheme.typography.bodyLarge, color = RiskAmber)
                    else        -> Text(stringResource(R.string.hrs_compare_ok),
                        style = MaterialTheme.typography.bodyLarge, color = RiskGreen)
                }
            }
        }

        // ----- Logged days -----
        Spacer(Modifier.height(20.dp))
        SectionTitle(stringResource(R.string.hrs_days_heading))
        // This list keeps the order of vm.workHours, while the shared text below is sorted by day.
        vm.workHours.forEach { d ->
            val date = LocalDate.ofEpochDay(d.dayEpoch)
            val noteTxt = if (d.note.isBlank()) "" else " · ${d.note}"
            Text(stringResource(R.string.hrs_day_line, show(date), HoursLog.hoursText(d.minutes)) + noteTxt,
                style = MaterialTheme.typography.bodyLarge, modifier = Modifier.padding(top = 6.dp))
            ConfirmDeleteButton(stringResource(R.string.led_delete), onConfirm = { vm.deleteHours(d) })
            HorizontalDivider()
        }

        if (vm.workHours.isNotEmpty()) {
            Spacer(Modifier.height(12.dp))
            BigButton(stringResource(R.string.hrs_share), {
                val body = buildString {
                    appendLine(shareText)
                    // The shared body has the header, then one line per entry in ascending day
                    // order with any note in parentheses, then the season total.
                    vm.workHours.sortedBy { it.dayEpoch }.forEach { d ->
                        val date = LocalDate.ofEpochDay(d.dayEpoch)
                        appendLine("${show(date)}: ${HoursLog.hoursText(d.minutes)}${if (d.note.isBlank()) "" else " (${d.note})"}")
                    }
                    appendLine(HoursLog.hoursText(HoursLog.totalMinutes(days)))
                }
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, body)
                // If startOrFalse reports that the chooser could not be launched, the failure
                // message is set as the view model's notice.
                if (!startOrFalse(ctx, Intent.createChooser(send, null))) vm.notice = ctx.getString(R.string.intent_failed)
            })
        }

        Spacer(Modifier.height(16.dp))
        HonestRuleCard()
    }
}
