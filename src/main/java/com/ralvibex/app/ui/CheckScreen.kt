/*
 * Lets the user enter a phone number and a message, run a check through the view model, and read
 * the resulting assessment with its signals, steps, read-aloud and save actions. CheckScreen reads
 * phone, message, assessment and checkTick from the view model, and sends every edit and button
 * tap back to it. AssessmentResult draws one ScamAssessment, turning ids and levels into text
 * through Labels and txt. A change in vm.checkTick triggers a one-shot effect that hides the
 * keyboard and scrolls to the result. One speaker is shared by the result and the daily word card.
 */
package com.ralvibex.app.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ralvibex.app.RalvibexViewModel
import com.ralvibex.app.R
import com.ralvibex.app.engine.ScamAssessment
import com.ralvibex.app.text.Labels

// ---- Check a message ----

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CheckScreen(vm: RalvibexViewModel) {
    val ctx = LocalContext.current
    val focus = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    // The requester is attached to the Column that wraps the result further down, so calling
    // bringIntoView scrolls that region into view.
    val resultSpot = remember { BringIntoViewRequester() }

    // Each Run tap bumps the tick: close the keyboard and, when there is
    // a result, scroll it into view. The remembered tick keeps the first
    // composition from reacting to a tick that was already there.
    val seenTick = remember { intArrayOf(vm.checkTick) }
    // The effect restarts each time checkTick changes. For example, if the screen opens with tick
    // 3, seenTick starts at 3 and nothing happens; a later change to 4 differs from 3, so 4 is
    // stored and the keyboard and focus are cleared.
    LaunchedEffect(vm.checkTick) {
        if (vm.checkTick != seenTick[0]) {
            seenTick[0] = vm.checkTick
            keyboard?.hide()
            focus.clearFocus()
            // No result Column is composed while assessment is null, so the scroll is only
            // requested when there is something to show; bringIntoView suspends inside the
            // effect's coroutine.
            if (vm.assessment != null) resultSpot.bringIntoView()
        }
    }

    rememberTxt()
    // The lambda writes the speak_unavailable text into vm.notice, resolving the string through
    // the captured context when the lambda runs.
    val speaker = rememberSpeaker { vm.notice = ctx.getString(R.string.speak_unavailable) }
    // The whole screen scrolls with one remembered scroll state, which gives bringIntoView
    // something to move.
    Column(
        Modifier
            .verticalScroll(rememberScrollState())
            .padding(vertical = 14.dp),
    ) {
        HeroBanner()
        Spacer(Modifier.height(16.dp))
        ScreenHeader(stringResource(R.string.check_title), stringResource(R.string.check_hint))

        // The fields are controlled: they show the view model's value, and each change goes
        // through editPhone or editMessage, so the view model decides what is kept.
        Field(
            label = stringResource(R.string.field_phone),
            value = vm.phone,
            onChange = { vm.editPhone(it) },
        )
        Field(
            label = stringResource(R.string.field_message),
            value = vm.message,
            onChange = { vm.editMessage(it) },
            minLines = 4,
        )

        Text(
            stringResource(R.string.check_lang_note),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        Text(
            stringResource(R.string.check_privacy_note),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        // The phone note appears only once the phone field holds something other than whitespace.
        if (vm.phone.isNotBlank()) {
            Spacer(Modifier.height(6.dp))
            Text(stringResource(R.string.check_phone_note), style = MaterialTheme.typography.bodyMedium)
        }

        Spacer(Modifier.height(12.dp))
        BigButton(stringResource(R.string.check_run), { vm.runCheck() })
        Spacer(Modifier.height(8.dp))
        // Both buttons take weight 1f, so Example and Clear split the row width evenly.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            BigButton(stringResource(R.string.check_example), { vm.loadExample() },
                modifier = Modifier.weight(1f), outlined = true)
            BigButton(stringResource(R.string.check_clear), { vm.clearCheck() },
                modifier = Modifier.weight(1f), outlined = true)
        }

        // The result section is composed only while an assessment exists.
        vm.assessment?.let { a ->
            Spacer(Modifier.height(20.dp))
            // Bring-into-view target for the run-check auto-scroll; wraps
            // only the result region.
            Column(Modifier.bringIntoViewRequester(resultSpot)) {
                AssessmentResult(a, vm, speaker)
            }
        }

        // The daily word and rule cards show whether or not there is a result.
        DailyWordCard(speaker)

        Spacer(Modifier.height(20.dp))
        HonestRuleCard()
    }
}

/**
 * Draws one assessment: a level banner and note, then either a no-flags line or a card per signal,
 * then numbered steps, read-aloud and save.
 */
@Composable
fun AssessmentResult(a: ScamAssessment, vm: RalvibexViewModel, speaker: Speaker) {
    val txt = rememberTxt()
    val levelLabel = Labels.level(a.level, txt)
    // The same label and score feed both the visible banner and this description, so a screen
    // reader hears them as one phrase.
    val resultDesc = stringResource(R.string.cd_level_card, levelLabel, a.score)
    SectionTitle(stringResource(R.string.check_result_heading))
    Spacer(Modifier.height(8.dp))
    // Outer wrapper carries the content description of the level card.
    Column(Modifier.semantics { contentDescription = resultDesc }) {
        Banner(levelLabel, levelColor(a.level), stringResource(R.string.score_out_of, a.score))
    }
    Spacer(Modifier.height(8.dp))
    Text(stringResource(R.string.level_note), style = MaterialTheme.typography.bodyMedium)

    // With no signals, a single no-flags line replaces the whole why section.
    if (a.signals.isEmpty()) {
        Spacer(Modifier.height(8.dp))
        Text(stringResource(R.string.check_no_flags), style = MaterialTheme.typography.bodyLarge)
    } else {
        Spacer(Modifier.height(16.dp))
        SectionTitle(stringResource(R.string.check_why_heading))
        a.signals.forEach { s ->
            // A serious match leads its card with a red badge.
            Column(Modifier.padding(vertical = 10.dp)) {
                if (s.hard) {
                    Text(stringResource(R.string.badge_serious),
                        color = RiskRed, fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelLarge)
                }
                Text(Labels.signalTitle(s.id, txt),
                    fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge)
                Text(Labels.signalExplanation(s.id, txt), style = MaterialTheme.typography.bodyMedium)
                // Each signal can yield any number of evidence lines, drawn muted under its
                // explanation.
                Labels.evidence(s, txt).forEach {
                    Text(it,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.padding(top = 2.dp))
                }
                // Shows the points this signal adds.
                Text(stringResource(R.string.signal_weight, s.points),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall)
            }
            HorizontalDivider()
        }
    }

    Spacer(Modifier.height(16.dp))
    SectionTitle(stringResource(R.string.check_steps_heading))
    // Steps keep the order of a.steps, and each one is turned into text by Labels.step.
    NumberedSteps(a.steps.map { Labels.step(it, txt) })

    Spacer(Modifier.height(12.dp))
    // The spoken text is passed as a lambda, not a string, so SpeakButton decides when it is
    // built.
    SpeakButton({ Labels.speakCheck(a, txt) }, speaker)

    Spacer(Modifier.height(8.dp))
    // Saving hands the current check to the view model as a report.
    BigButton(stringResource(R.string.check_save), { vm.saveCheckAsReport() },
        outlined = true)
}
