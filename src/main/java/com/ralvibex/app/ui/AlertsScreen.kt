/*
 * Shows the alerts screen, where the list comes from vm.alerts and is narrowed by vm.savedOnly,
 * which the two filter buttons set. Each alert gets a card with its category, a new-marker, title,
 * body, suggested action, age, a speak button and a save star. The cards change state only through
 * vm.markRead and vm.toggleSaved. Because the filtered list is recomputed on every recomposition,
 * any change to savedOnly or to an alert's read or saved flag shows up on the next frame. The
 * speak lambda marks the alert read before it returns the text to read aloud.
 */
package com.ralvibex.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ralvibex.app.AlertItem
import com.ralvibex.app.RalvibexViewModel
import com.ralvibex.app.R
import com.ralvibex.app.text.Labels
import com.ralvibex.app.text.Txt

@Composable
fun AlertsScreen(vm: RalvibexViewModel) {
    val context = LocalContext.current
    val t = rememberTxt()
    // The fallback lambda stores a localized message in vm.notice. It uses context.getString
    // because stringResource is composable and cannot be called from inside a plain lambda.
    val speaker = rememberSpeaker { vm.notice = context.getString(R.string.speak_unavailable) }
    // When savedOnly is false every alert passes. When it is true only saved ones pass: for
    // example, three alerts with one saved give a one-item list.
    val shown = vm.alerts.filter { !vm.savedOnly || it.saved }

    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(vertical = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ScreenHeader(title = stringResource(R.string.alerts_title), hint = stringResource(R.string.alerts_hint))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both buttons take their selected state from the single savedOnly flag, so exactly
            // one appears selected at any time. weight(1f) on each splits the row width evenly.
            FilterButton(
                text = stringResource(R.string.filter_all),
                selected = !vm.savedOnly,
                modifier = Modifier.weight(1f),
                onClick = { vm.savedOnly = false },
            )
            FilterButton(
                text = stringResource(R.string.filter_saved),
                selected = vm.savedOnly,
                modifier = Modifier.weight(1f),
                onClick = { vm.savedOnly = true },
            )
        }

        Spacer(Modifier.height(12.dp))

        // This message appears whenever the filtered list is empty, whichever filter is active.
        if (shown.isEmpty()) {
            Text(
                text = stringResource(R.string.alerts_saved_empty),
                modifier = Modifier.padding(vertical = 8.dp),
                style = MaterialTheme.typography.bodyLarge,
            )
        }

        // Each card is followed by its own 12dp spacer, so the gap before the note below matches
        // the gaps between cards.
        shown.forEach { item ->
            AlertCard(item = item, vm = vm, speaker = speaker, t = t)
            Spacer(Modifier.height(12.dp))
        }

        Text(
            text = stringResource(R.string.alerts_examples_note),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )

        Spacer(Modifier.height(12.dp))
        HonestRuleCard()
    }
}

/**
 * The selected choice renders as a filled gold Button and the other as an outlined teal one with a
 * gold border. Both keep at least TouchTarget height and allow two lines so longer labels wrap
 * instead of being clipped.
 */
@Composable
fun FilterButton(text: String, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    if (selected) {
        Button(
            onClick = onClick,
            modifier = modifier.heightIn(min = TouchTarget),
            shape = ButtonShape,
            colors = goldButtonColors(),
        ) { Text(text = text, maxLines = 2, style = MaterialTheme.typography.labelLarge) }
    } else {
        OutlinedButton(
            onClick = onClick,
            modifier = modifier.heightIn(min = TouchTarget),
            shape = ButtonShape,
            colors = tealButtonColors(),
            border = goldBorder(),
        ) { Text(text = text, maxLines = 2, style = MaterialTheme.typography.labelLarge) }
    }
}

@Composable
private fun AlertCard(item: AlertItem, vm: RalvibexViewModel, speaker: Speaker, t: Txt) {
    val def = item.def
    val title = stringResource(def.title)
    val body = stringResource(def.body)
    val action = stringResource(def.action)
    val whatToDo = stringResource(R.string.alert_what_to_do)

    // Tapping anywhere on the card marks the alert read, which hides the new-marker on
    // recomposition.
    Card(modifier = Modifier.fillMaxWidth().clickable { vm.markRead(item) }) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = Labels.category(def.category, t),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelLarge,
                )
                if (!item.read) {
                    Text(
                        text = stringResource(R.string.alert_new),
                        color = RiskRed,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
            }
            Spacer(Modifier.height(4.dp))
            Text(
                text = title,
                modifier = Modifier.semantics { heading() },
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge,
            )
            Spacer(Modifier.height(6.dp))
            Text(text = body, style = MaterialTheme.typography.bodyLarge)
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.pair_space, whatToDo, action),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyLarge,
            )
            Spacer(Modifier.height(6.dp))
            // A daysAgo of zero or below, negatives included, shows the today text. Otherwise the
            // count selects the plural form and also fills the format argument, so 3 yields the
            // days-ago wording with 3 in it.
            val days =
                if (def.daysAgo <= 0) stringResource(R.string.alert_today)
                else t.plural(R.plurals.alert_days_ago, def.daysAgo, def.daysAgo)
            Text(text = days, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // Building the text has a side effect: each time SpeakButton asks for it, the
                // alert is marked read. The spoken text joins title, body, the what-to-do label
                // and the action with single spaces.
                SpeakButton(
                    textToRead = {
                        vm.markRead(item)
                        listOf(title, body, whatToDo, action).joinToString(" ")
                    },
                    speaker = speaker,
                )
            }
            // The star is filled when the alert is saved. While the saved-only filter is on,
            // unsaving an alert drops its card from the list on the next recomposition.
            TextButton(
                onClick = { vm.toggleSaved(item) },
                modifier = Modifier.heightIn(min = TouchTarget),
            ) { Text(text = if (item.saved) "★" else "☆", style = MaterialTheme.typography.labelLarge) }
        }
    }
}
