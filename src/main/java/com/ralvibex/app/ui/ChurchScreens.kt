/*
 * Builds the church screen as one scrolling column: a back button, a warning card, one card per
 * entry in Churches.all, one tappable card per guide in the CHURCH group, and a link block to
 * MASSTIMES_URL. ChurchesScreen passes its own launch function to each ChurchCard. If the dialer
 * or map intent cannot be started, the screen sets vm.notice to the church_no_app text. Tapping a
 * topic card sets vm.moreView to MoreView.Topic with that guide's id.
 */
package com.ralvibex.app.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralvibex.app.RalvibexViewModel
import com.ralvibex.app.MoreView
import com.ralvibex.app.R
import com.ralvibex.app.guides.Church
import com.ralvibex.app.guides.Churches
import com.ralvibex.app.guides.Guide
import com.ralvibex.app.guides.GuideGroup
import com.ralvibex.app.guides.Guides

/** Church screen: a curated local church list plus the live parish finder via the masstimes.org WebLinkBlock. */

@Composable
fun ChurchesScreen(vm: RalvibexViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    // The text comes from context.getString because launch runs inside click callbacks, outside
    // composition, where the composable stringResource cannot be called. A false result from
    // startOrFalse turns into a notice on the view model instead of a crash.
    fun launch(intent: Intent) { if (!startOrFalse(context, intent)) vm.notice = context.getString(R.string.church_no_app) }
    // verticalScroll is needed because the column's length grows with the number of churches and
    // guides.
    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 14.dp)) {
        TextButton(onClick = onBack) { Text(stringResource(R.string.action_back), fontSize = 18.sp) }
        ScreenHeader(stringResource(R.string.church_title), stringResource(R.string.church_hint))
        Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)) {
            Text(stringResource(R.string.church_scam), Modifier.padding(14.dp))
        }
        Spacer(Modifier.height(10.dp))
        // Curated local churches; the header tells them every listing is unverified.
        SectionTitle(stringResource(R.string.church_charleston))
        Text(stringResource(R.string.church_unverified_all), Modifier.padding(bottom = 6.dp), color = RiskAmber, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
        // Every card shares the same launch function, so a failed dial and a failed map lookup
        // show the same notice.
        Churches.all.forEach { ChurchCard(it) { intent -> launch(intent) } }
        Text(stringResource(R.string.church_maps_note), Modifier.padding(top = 6.dp), style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(14.dp))
        // Parish finder topics and the masstimes.org link.
        SectionTitle(stringResource(R.string.church_near_you))
        Text(stringResource(R.string.church_near_hint), Modifier.padding(bottom = 6.dp), style = MaterialTheme.typography.bodyMedium)
        // Each guide's title is a string resource id, resolved here. The tap only changes
        // vm.moreView and does not navigate directly.
        Guides.group(GuideGroup.CHURCH).forEach { g ->
            Card(Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable { vm.moreView = MoreView.Topic(g.id) }) {
                Text(stringResource(g.title), Modifier.padding(16.dp), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge)
            }
        }
        // The failure callback reads the string through context for the same reason as launch,
        // since it also runs outside composition.
        WebLinkBlock(stringResource(R.string.church_masstimes_next), stringResource(R.string.church_masstimes_open), Churches.MASSTIMES_URL, { vm.notice = context.getString(R.string.church_no_app) }, Modifier.padding(top = 8.dp))
        Spacer(Modifier.height(16.dp)); HonestRuleCard()
    }
}

/**
 * Shows one church's details and buttons. It never handles a failed launch itself and leaves that
 * to the launch lambda from its caller.
 */
@Composable
private fun ChurchCard(church: Church, launch: (Intent) -> Unit) {
    Card(Modifier.fillMaxWidth().padding(vertical = 5.dp)) {
        Column(Modifier.padding(14.dp)) {
            Text(church.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
            Text(church.address, Modifier.padding(top = 2.dp), style = MaterialTheme.typography.bodyMedium)
            // Unlike name and address, which are shown as plain strings, times is a resource id,
            // so only the times text is localized.
            Text(stringResource(church.times), Modifier.padding(top = 6.dp), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyLarge)
            Text(stringResource(R.string.church_unverified), Modifier.padding(vertical = 4.dp), color = RiskAmber, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
            // Always tell them to call and confirm the times.
            Text(stringResource(R.string.church_call_first), style = MaterialTheme.typography.bodyMedium)
            // A church with a null phoneDial gets the church_no_phone text instead of a call
            // button. ACTION_DIAL only opens the dialer with the number filled in, so no call
            // starts without the user.
            church.phoneDial?.let { dial ->
                val pretty = church.phoneDisplay ?: ""
                BigButton(stringResource(R.string.church_call, pretty), {
                    launch(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$dial")))
                }, Modifier.padding(top = 8.dp))
            } ?: Text(stringResource(R.string.church_no_phone), Modifier.padding(top = 6.dp), style = MaterialTheme.typography.bodyMedium)
            // The 0,0 coordinates with a q parameter make the map app search for the query.
            // Uri.encode escapes spaces, commas and any '&' or '#' in the name or address so they
            // cannot split the query.
            BigButton(stringResource(R.string.church_map), {
                // Query the church name + address so the map pins the place, not just a text search box.
                launch(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(church.name + ", " + church.address))))
            }, Modifier.padding(top = 6.dp), true)
        }
    }
}
