/*
 * Draws the recruiter checklist, its scored result and the saved history. All state is read from
 * the view model, and every edit goes back through its methods. Each RecruiterQuestion gets a row
 * of three answer buttons. When recTick changes while a result exists, the effect at the top
 * scrolls that result into view. RecruiterResultView turns a result into a banner, reasons,
 * numbered next steps and a speak button, and tapping a history card passes that check to
 * openCheck.
 */
package com.ralvibex.app.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.ralvibex.app.RalvibexViewModel
import com.ralvibex.app.R
import com.ralvibex.app.engine.Answer
import com.ralvibex.app.engine.RecruiterCheck
import com.ralvibex.app.engine.RecruiterLevel
import com.ralvibex.app.engine.RecruiterQuestion
import com.ralvibex.app.engine.RecruiterResult
import com.ralvibex.app.text.Labels

/**
 * Recruiter check screen: a yes/no/unknown checklist scored by [RecruiterCheck], with a saved
 * history of earlier checks.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RecruiterScreen(vm: RalvibexViewModel) {
    val ctx = LocalContext.current
    // Scroll to the result only when recTick advances, not merely when recResult changes.
    val resultSpot = remember { BringIntoViewRequester() }
    // A one-slot array acts as a mutable holder that survives recomposition without causing one.
    // It starts at the current recTick, so the effect's first run on entering the screen sees
    // equal values and does not scroll, even if an earlier result is still shown.
    val seenTick = remember { intArrayOf(vm.recTick) }
    LaunchedEffect(vm.recTick) {
        if (vm.recTick != seenTick[0]) {
            seenTick[0] = vm.recTick
            // The requester is attached only while recResult is non-null, so this guard keeps
            // bringIntoView from being called with no result on screen.
            if (vm.recResult != null) resultSpot.bringIntoView()
        }
    }
    val t = rememberTxt()
    // The lambda stores the localized speak_unavailable text in vm.notice, and rememberSpeaker
    // decides when to call it.
    val speaker = rememberSpeaker { vm.notice = ctx.getString(R.string.speak_unavailable) }

    Column(
        Modifier
            .verticalScroll(rememberScrollState())
            .padding(vertical = 14.dp),
    ) {
        ScreenHeader(stringResource(R.string.rec_title), stringResource(R.string.rec_hint))

        Field(stringResource(R.string.rec_name), vm.recName) { vm.editRecName(it) }
        Spacer(Modifier.height(8.dp))

        SectionTitle(stringResource(R.string.rec_questions_heading))
        // One block is built per enum constant in declaration order, so adding a question constant
        // adds a row here with no other change to this screen.
        for (q in RecruiterQuestion.values()) {
            Column(Modifier.padding(vertical = 8.dp)) {
                Text(Labels.recruiterQuestion(q, t), style = MaterialTheme.typography.bodyLarge)
                Spacer(Modifier.height(6.dp))
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The answer order is fixed by this list. A button is selected only when
                    // recAnswers[q] equals it, so a question whose lookup gives null shows no
                    // selection.
                    for (a in listOf(Answer.YES, Answer.NO, Answer.UNKNOWN)) {
                        // weight(1f) on each of the three buttons splits the row width equally.
                        FilterButton(
                            text = Labels.answer(a, t),
                            selected = vm.recAnswers[q] == a,
                            modifier = Modifier.weight(1f),
                        ) { vm.setAnswer(q, a) }
                    }
                }
            }
        }

        Spacer(Modifier.height(8.dp))
        BigButton(stringResource(R.string.rec_run), { vm.runRecruiter() })
        Spacer(Modifier.height(8.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            BigButton(
                stringResource(R.string.rec_example),
                { vm.loadRecruiterExample() },
                Modifier.weight(1f),
                true,
            )
            BigButton(
                stringResource(R.string.rec_clear),
                { vm.clearRecruiter() },
                Modifier.weight(1f),
                true,
            )
        }

        // The result section is composed only while a result exists, and clearing it removes the
        // section along with its requester attachment.
        vm.recResult?.let { r ->
            Spacer(Modifier.height(20.dp))
            // The requester sits on this wrapping Column so that the whole result view, not just
            // part of it, is brought into view.
            Column(Modifier.bringIntoViewRequester(resultSpot)) {
                RecruiterResultView(r, speaker)
            }
        }

        Spacer(Modifier.height(24.dp))
        SectionTitle(stringResource(R.string.rec_history))
        if (vm.recHistory.isEmpty()) {
            Text(stringResource(R.string.rec_history_empty), style = MaterialTheme.typography.bodyLarge)
        }
        for (c in vm.recHistory) {
            // The level comes from vm.levelOf for each saved check and drives both the label text
            // and the colour below.
            val level = vm.levelOf(c)
            Card(
                Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable { vm.openCheck(c) },
            ) {
                Column(Modifier.padding(14.dp)) {
                    // ifBlank also treats whitespace-only names such as "  " as missing and shows
                    // the rec_unnamed text instead.
                    Text(
                        text = c.name.ifBlank { stringResource(R.string.rec_unnamed) },
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                    // rec_score_line is formatted with the level label first and the stored score
                    // second.
                    Text(
                        text = stringResource(R.string.rec_score_line, Labels.recruiterLevel(level, t), c.score),
                        color = recruiterColor(level),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }

        Spacer(Modifier.height(12.dp))
        Text(
            stringResource(R.string.rec_offline_note),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        Spacer(Modifier.height(12.dp))
        HonestRuleCard()
    }
}

@Composable
private fun RecruiterResultView(r: RecruiterResult, speaker: Speaker) {
    val t = rememberTxt()
    val levelLabel = Labels.recruiterLevel(r.level, t)
    SectionTitle(stringResource(R.string.rec_result_heading))
    Spacer(Modifier.height(8.dp))
    Banner(
        text = levelLabel,
        color = recruiterColor(r.level),
        subtitle = stringResource(R.string.score_out_of, r.score),
    )
    Spacer(Modifier.height(8.dp))
    Text(stringResource(R.string.honest_rule_short), style = MaterialTheme.typography.bodyMedium)

    // Only the NO_FLAGS level gets this extra note. Other levels go straight to their reasons.
    if (r.level == RecruiterLevel.NO_FLAGS) {
        Spacer(Modifier.height(8.dp))
        Text(stringResource(R.string.rec_none_note), style = MaterialTheme.typography.bodyLarge)
    }

    if (r.reasons.isNotEmpty()) {
        Spacer(Modifier.height(16.dp))
        SectionTitle(stringResource(R.string.rec_reasons_heading))
        for (item in r.reasons) {
            Text(stringResource(R.string.bullet_item, Labels.recruiterReason(item, t)),
                Modifier.padding(vertical = 6.dp),
                style = MaterialTheme.typography.bodyLarge)
        }
    }

    // The steps are resolved once and used both for the numbered list and for the spoken text, so
    // what is read aloud matches what is shown.
    val steps = RecruiterCheck.stepsFor(r).map { Labels.step(it, t) }
    Spacer(Modifier.height(16.dp))
    SectionTitle(stringResource(R.string.rec_next_heading))
    NumberedSteps(steps)

    Spacer(Modifier.height(12.dp))
    // The text is built when the lambda runs: the level label with a full stop, then each reason,
    // then each step, then the short honest rule, all joined by single spaces. For example, one
    // reason and two steps give five pieces in that order.
    SpeakButton(
        {
            (listOf("$levelLabel.") + r.reasons.map { Labels.recruiterReason(it, t) } + steps +
                t.get(R.string.honest_rule_short)).joinToString(" ")
        },
        speaker,
    )
}
