/*
 * Renders the help area as a small in-screen navigator driven by vm.helpView: HelpScreen reads
 * that value and shows the home list, the hotline screen, one guide, or one saved report. Each
 * child screen navigates by assigning a new HelpView to the view model. HelpHome groups guides by
 * GuideGroup and lists vm.reports as tappable cards. ReportDetail re-runs ScamEngine.assess on a
 * report's stored messages to show its risk level, score and signals, and asks for confirmation
 * before deleting.
 */
package com.ralvibex.app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ralvibex.app.RalvibexViewModel
import com.ralvibex.app.HelpView
import com.ralvibex.app.R
import com.ralvibex.app.data.ReportEntity
import com.ralvibex.app.engine.ScamEngine
import com.ralvibex.app.guides.GuideGroup
import com.ralvibex.app.guides.Guides
import com.ralvibex.app.text.Labels
import java.text.DateFormat
import java.util.Date

@Composable
fun HelpScreen(vm: RalvibexViewModel) {
    // The handler is enabled only away from Home, so back from a guide, report or hotlines returns
    // to Home; on Home it is disabled and the back press goes to whatever handler sits outside
    // this screen.
    BackHandler(enabled = vm.helpView != HelpView.Home) { vm.helpView = HelpView.Home }
    // Binding the value to v lets the GuideView and ReportView branches read v.id after the smart
    // cast.
    when (val v = vm.helpView) {
        HelpView.Home -> HelpHome(vm)
        HelpView.Hotlines -> HotlinesScreen(onBack = { vm.helpView = HelpView.Home })
        is HelpView.GuideView -> {
            // An id with no matching guide does not show an empty screen; the else branch resets
            // the view to Home, and the next composition draws the home list.
            val g = Guides.byId(v.id)
            if (g != null) GuideScreen(g, vm, stringResource(R.string.help_not_your_fault)) { vm.helpView = HelpView.Home }
            else vm.helpView = HelpView.Home
        }
        is HelpView.ReportView -> {
            // The report is looked up by id in the current list on each composition, so once an id
            // is no longer in vm.reports this falls back to Home the same way as a missing guide.
            val r = vm.reports.find { it.id == v.id }
            if (r != null) ReportDetail(r, vm) else vm.helpView = HelpView.Home
        }
    }
}

@Composable
private fun HelpHome(vm: RalvibexViewModel) {
    // t supplies the locale for the date formatting below and is passed to the Labels helpers.
    val t = rememberTxt()
    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 14.dp)) {
        ScreenHeader(stringResource(R.string.help_title), stringResource(R.string.help_hint))

        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.tertiaryContainer),
        ) { Text(stringResource(R.string.help_not_your_fault), fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp)) }

        Spacer(Modifier.height(12.dp))
        BigButton(stringResource(R.string.hotlines_button), onClick = { vm.helpView = HelpView.Hotlines })

        Spacer(Modifier.height(16.dp))
        SectionTitle(stringResource(R.string.help_guides_heading))
        Spacer(Modifier.height(4.dp))
        // Guides keep their order from Guides.all; only SCAMMED guides appear in this section and
        // SAFETY guides in the next.
        Guides.all.filter { it.group == GuideGroup.SCAMMED }.forEach { g ->
            BigButton(stringResource(g.title), onClick = { vm.helpView = HelpView.GuideView(g.id) }, modifier = Modifier.padding(vertical = 4.dp))
        }

        Spacer(Modifier.height(20.dp))
        SectionTitle(stringResource(R.string.help_safety_heading))
        Text(stringResource(R.string.help_safety_note), style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(4.dp))
        Guides.all.filter { it.group == GuideGroup.SAFETY }.forEach { g ->
            BigButton(stringResource(g.title), onClick = { vm.helpView = HelpView.GuideView(g.id) }, modifier = Modifier.padding(vertical = 4.dp))
        }

        Spacer(Modifier.height(20.dp))
        SectionTitle(stringResource(R.string.help_reports_heading))
        // The empty message shows only when there are no reports; otherwise forEach draws one card
        // per report in list order.
        if (vm.reports.isEmpty()) Text(stringResource(R.string.help_reports_empty), style = MaterialTheme.typography.bodyLarge)
        vm.reports.forEach { r ->
            Card(
                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable { vm.helpView = HelpView.ReportView(r.id) },
            ) {
                Column(Modifier.padding(14.dp)) {
                    Text(r.title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge)
                    // createdAt is used as epoch milliseconds for Date and shown in the MEDIUM
                    // date style of t.locale.
                    Text(DateFormat.getDateInstance(DateFormat.MEDIUM, t.locale).format(Date(r.createdAt)), style = MaterialTheme.typography.bodySmall)
                    // The amount line is hidden when amountUsd is zero or below.
                    if (r.amountUsd > 0) Text(stringResource(R.string.report_amount, r.amountUsd), style = MaterialTheme.typography.bodyMedium)
                }
            }
        }

        Spacer(Modifier.height(16.dp))
        HonestRuleCard()
    }
}

@Composable
private fun ReportDetail(r: ReportEntity, vm: RalvibexViewModel) {
    val t = rememberTxt()
    // Keyed on r.messages, so the assessment is computed once and recomputed only if the report's
    // message text changes, not on every recomposition.
    val a = remember(r.messages) { ScamEngine.assess(r.messages) }
    // Dialog visibility is local to this screen, so it resets when the user leaves the report.
    var confirmDelete by remember { mutableStateOf(false) }

    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 14.dp)) {
        TextButton(onClick = { vm.helpView = HelpView.Home }) { Text(stringResource(R.string.action_back)) }
        // Example reports show the example note as the subtitle instead of their creation date.
        ScreenHeader(
            r.title,
            if (r.isExample) stringResource(R.string.report_example_note)
            else DateFormat.getDateInstance(DateFormat.MEDIUM, t.locale).format(Date(r.createdAt)),
        )
        if (r.amountUsd > 0)
            Text(stringResource(R.string.report_amount, r.amountUsd), color = RiskRed, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)

        if (r.whatHappened.isNotBlank()) {
            Spacer(Modifier.height(12.dp))
            SectionTitle(stringResource(R.string.report_what_heading))
            Text(r.whatHappened, style = MaterialTheme.typography.bodyLarge)
        }
        Spacer(Modifier.height(12.dp))
        SectionTitle(stringResource(R.string.report_messages_heading))
        Card(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
            Text(r.messages, modifier = Modifier.padding(14.dp), style = MaterialTheme.typography.bodyMedium)
        }

        Spacer(Modifier.height(12.dp))
        SectionTitle(stringResource(R.string.report_caught_heading))
        // With no signals the level banner, signal list and level note are all skipped.
        if (a.signals.isEmpty()) {
            Text(stringResource(R.string.report_caught_none), style = MaterialTheme.typography.bodyLarge)
        } else {
            Spacer(Modifier.height(6.dp))
            // The banner shows the level label in its level colour plus the score formatted
            // through score_out_of.
            Banner(Labels.level(a.level, t), levelColor(a.level), stringResource(R.string.score_out_of, a.score))
            a.signals.forEach { s ->
                Column(Modifier.padding(vertical = 10.dp)) {
                    // Signals flagged hard get an extra serious badge above their title.
                    if (s.hard) Text(stringResource(R.string.badge_serious), color = RiskRed, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
                    Text(Labels.signalTitle(s.id, t), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge)
                    Text(Labels.signalExplanation(s.id, t), style = MaterialTheme.typography.bodyMedium)
                    // Labels.evidence may return several lines for one signal; each becomes its
                    // own muted text row.
                    Labels.evidence(s, t).forEach { line ->
                        Text(line, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
                    }
                }
                HorizontalDivider()
            }
            Text(stringResource(R.string.level_note), modifier = Modifier.padding(top = 10.dp), style = MaterialTheme.typography.bodyMedium)
        }

        Spacer(Modifier.height(16.dp))
        // The button only opens the confirmation dialog; nothing is deleted until the dialog's
        // confirm button is pressed.
        BigButton(stringResource(R.string.report_delete), onClick = { confirmDelete = true })
        Spacer(Modifier.height(16.dp))
        HonestRuleCard()
    }

    // The dialog is placed outside the scrolling Column, so it is not part of the scrolled
    // content.
    if (confirmDelete) {
        // The context is read here, in the screen's own composition, and handed to each InLang
        // wrapper inside the dialog slots.
        val ctx = LocalContext.current
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { InLang(ctx) { Text(stringResource(R.string.report_delete_title)) } },
            text = { InLang(ctx) { Text(stringResource(R.string.report_delete_text)) } },
            confirmButton = {
                TextButton(onClick = { confirmDelete = false; vm.deleteReport(r.id) }) {
                    // Confirm closes the dialog before calling vm.deleteReport; if that removes
                    // the report from vm.reports, the lookup in HelpScreen finds nothing and the
                    // view returns to Home.
                    InLang(ctx) { Text(stringResource(R.string.report_delete)) }
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmDelete = false }) {
                    // Keep and dismissing the dialog both only reset confirmDelete and leave the
                    // report untouched.
                    InLang(ctx) { Text(stringResource(R.string.action_keep)) }
                }
            },
        )
    }
}
