/*
 * Renders a scrolling screen of hotline cards, each with a dial button, then a wages card with a
 * web link, a verification note and a closing card. One remembered failure flag is shared by every
 * dial button. open() sets or clears it after each tap, and while it is true a red banner appears
 * above the cards. Dialing uses ACTION_DIAL with a tel: URI, so the number opens in the dialer
 * rather than being called directly.
 */
package com.ralvibex.app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ralvibex.app.R
import com.ralvibex.app.guides.Hotlines

@Composable
fun HotlinesScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // Uses remember, not rememberSaveable, so the flag survives recomposition but resets when the
    // screen leaves composition or the activity is recreated.
    val failed = remember { mutableStateOf(false) }
    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 14.dp)) {
        TextButton(onClick = onBack) { Text(stringResource(R.string.action_back), style = MaterialTheme.typography.labelLarge) }
        ScreenHeader(stringResource(R.string.hotlines_title), stringResource(R.string.hotlines_hint))
        // The banner reflects only the most recent dial attempt, because open() overwrites the
        // flag on every tap.
        if (failed.value) {
            Text(
                stringResource(R.string.intent_failed),
                color = RiskRed, fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier.padding(bottom = 8.dp),
            )
        }
        // Cards follow the order of Hotlines.all; an empty list leaves only the wages card and the
        // notes below.
        Hotlines.all.forEach { h ->
            Card(Modifier.fillMaxWidth().padding(vertical = 5.dp)) {
                Column(Modifier.padding(14.dp)) {
                    Text(stringResource(h.need), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge)
                    Text(stringResource(h.what), modifier = Modifier.padding(vertical = 4.dp),
                        style = MaterialTheme.typography.bodyMedium)
                    UnverifiedFlag()
                    // The label shows h.display, while the tel: URI below uses h.dial, so the
                    // visible text and the dialed string can differ in formatting.
                    val label = stringResource(R.string.hotlines_call) + " " + h.display
                    // Keyed on context and the hotline, so each card keeps the same click lambda
                    // across recompositions and gets a new one only when either key changes.
                    val tap = remember(context, h) { { open(context, failed, "tel:${h.dial}", Intent.ACTION_DIAL) } }
                    BigButton(label, tap)
                }
            }
        }
        Card(Modifier.fillMaxWidth().padding(vertical = 5.dp)) {
            Column(Modifier.padding(14.dp)) {
                OwedWagesBody()
            }
        }
        Spacer(Modifier.height(8.dp))
        Text(
            stringResource(R.string.hotlines_verify_note),
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(16.dp))
        HonestRuleCard()
    }
}

/**
 * The high-contrast "numbers not yet verified" flag.
 */
@Composable
private fun UnverifiedFlag() {
    Text(
        stringResource(R.string.hot_unverified),
        modifier = Modifier.padding(bottom = 6.dp),
        color = RiskAmber, fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/** The "Workers Owed Wages" card: what the official search is, then the link to it. */
@Composable
private fun OwedWagesBody() {
    Text(stringResource(R.string.hot_wow_need), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge)
    Text(stringResource(R.string.hot_wow_what), modifier = Modifier.padding(vertical = 4.dp), style = MaterialTheme.typography.bodyMedium)
    Text(stringResource(R.string.hot_wow_is), style = MaterialTheme.typography.bodyMedium)
    Text(stringResource(R.string.hot_wow_enter), modifier = Modifier.padding(vertical = 4.dp), style = MaterialTheme.typography.bodyMedium)
    // onFail is empty, so a link that cannot open never raises the shared banner on this screen.
    WebLinkBlock(stringResource(R.string.hot_wow_next), stringResource(R.string.hotlines_open), Hotlines.WOW_URL, onFail = {})
}

/** Tries the intent; flips the inline "couldn't open" banner if it could not be started. */
private fun open(context: Context, failed: MutableState<Boolean>, uri: String, action: String) {
    val ok = startOrFalse(context, Intent(action, Uri.parse(uri)))
    // Writing the negation on each call also clears the banner after a successful attempt.
    failed.value = !ok
}
