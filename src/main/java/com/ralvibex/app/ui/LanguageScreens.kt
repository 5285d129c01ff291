/*
 * Two Compose screens for picking the app language: a first-time chooser and a settings screen.
 * The chooser keeps its pick in local saveable state and passes it to a callback only when
 * Continue is pressed. The settings screen applies a language through the view model as soon as a
 * row is tapped, and marks the row that LocaleManager reports as current. Its feedback buttons
 * switch vm.moreView. Its report form turns two text fields into plain text for the system share
 * chooser. Empty input and launch failures are shown through vm.notice.
 */
package com.ralvibex.app.ui

import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ralvibex.app.RalvibexViewModel
import com.ralvibex.app.MoreView
import com.ralvibex.app.R
import com.ralvibex.app.text.LocaleManager

/** Display name of a language code; unknown codes fall back to Spanish. */
@Composable
private fun languageName(lang: String): String = stringResource(
    when (lang) {
        "en" -> R.string.lang_name_en
        "pt" -> R.string.lang_name_pt
        else -> R.string.lang_name_es
    }
)

/**
 * Language chooser. Spanish is preselected; the selected row is drawn
 * filled, the others outlined. Continue hands the chosen code to [onChoose].
 */
@Composable
fun LanguageChooser(onChoose: (String) -> Unit) {
    // Starts at "es", which is also the fallback in languageName. rememberSaveable keeps the pick
    // across configuration changes. Pressing Continue without tapping a row hands "es" to
    // onChoose.
    var selected by rememberSaveable { mutableStateOf("es") }
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            HeroBanner()
            Spacer(Modifier.height(20.dp))
            Text(stringResource(R.string.lang_choose_title), style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(8.dp))
            Text(stringResource(R.string.lang_choose_hint), style = MaterialTheme.typography.bodyLarge)
            Spacer(Modifier.height(20.dp))

            // One button per code in LocaleManager.ALL. A tap only updates selected, and nothing
            // is applied before Continue. The fourth argument is false for the selected row only,
            // which the doc comment describes as the filled one.
            LocaleManager.ALL.forEach { lang ->
                BigButton(
                    languageName(lang),
                    { selected = lang },
                    Modifier.padding(vertical = 5.dp),
                    selected != lang,
                )
            }

            Spacer(Modifier.height(20.dp))
            BigButton(
                text = stringResource(R.string.lang_continue),
                onClick = { onChoose(selected) },
            )
        }
    }
}

/**
 * Settings screen: change language, open the suggestion and bug forms,
 * and share a short written report through the system chooser.
 */
@Composable
fun SettingsScreen(vm: RalvibexViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    // Read again on each recomposition, so the highlight and the report reflect the language in
    // effect now.
    val currentLang = LocaleManager.current(context)

    // Report text, naming the current language.
    var reportWhere by rememberSaveable { mutableStateOf("") }
    var reportBetter by rememberSaveable { mutableStateOf("") }
    // stringResource can only be called during composition, so the report body is built here
    // instead of inside the send click. Each edit to the two fields recomposes the screen and
    // rebuilds the text, so the click always sends the latest values.
    val reportText = stringResource(
        R.string.settings_report_body,
        languageName(currentLang),
        reportWhere,
        reportBetter,
    )

    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(vertical = 14.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        TextButton(onClick = onBack) { Text(stringResource(R.string.action_back)) }
        ScreenHeader(stringResource(R.string.settings_title), stringResource(R.string.settings_hint))

        SectionTitle(stringResource(R.string.settings_language))
        // Tapping applies the language at once through vm.languageSetter, with no confirmation
        // step. The highlight comes from currentLang rather than from local state, so it shows the
        // language LocaleManager returns.
        LocaleManager.ALL.forEach { lang ->
            BigButton(
                languageName(lang),
                { vm.languageSetter(lang) },
                Modifier.padding(vertical = 4.dp),
                currentLang != lang,
            )
        }

        Spacer(Modifier.height(20.dp))
        BigButton(
            stringResource(R.string.fb_suggest_title),
            { vm.moreView = MoreView.Suggest },
            Modifier.padding(vertical = 4.dp),
            true,
        )
        BigButton(
            stringResource(R.string.fb_bug_title),
            {
                // bugPrefill is cleared before the view switch, so the Bug view opens from this
                // button with an empty prefill.
                vm.bugPrefill = ""
                vm.moreView = MoreView.Bug
            },
            Modifier.padding(vertical = 4.dp),
            true,
        )

        Spacer(Modifier.height(20.dp))
        SectionTitle(stringResource(R.string.settings_report_title))
        Text(stringResource(R.string.settings_report_hint), style = MaterialTheme.typography.bodyMedium)
        Field(
            label = stringResource(R.string.settings_report_where),
            value = reportWhere,
            minLines = 2,
            onChange = { reportWhere = it },
        )
        Field(
            label = stringResource(R.string.settings_report_better),
            value = reportBetter,
            minLines = 2,
            onChange = { reportBetter = it },
        )
        BigButton(
            text = stringResource(R.string.settings_report_send),
            onClick = {
                if (reportWhere.isBlank() && reportBetter.isBlank()) {
                    // The share intent is built only when at least one field has non-whitespace
                    // text. For example, where "  " and better "crash" is sent, while both blank
                    // only shows this notice. getString is used because a click callback runs
                    // outside composition.
                    vm.notice = context.getString(R.string.settings_report_empty)
                } else {
                    val send = Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, reportText)
                    // The send intent is wrapped in a chooser with a null title. When startOrFalse
                    // returns false, the intent_failed string is shown as a notice, and the typed
                    // fields are kept for another attempt.
                    if (!startOrFalse(context, Intent.createChooser(send, null))) {
                        vm.notice = context.getString(R.string.intent_failed)
                    }
                }
            },
        )
        Spacer(Modifier.height(16.dp))
        HonestRuleCard()
    }
}
