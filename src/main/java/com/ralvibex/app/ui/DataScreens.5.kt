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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ralvibex.app.RalvibexViewModel
import com.ralvibex.app.R
import com.ralvibex.app.engine.PhoneMx

/** Contactos de familia. */
@Composable
fun FamilyScreen(vm: RalvibexViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    // rememberSaveable keeps half-typed input across rotation and activity recreation.
    var name by rememberSaveable { mutableStateOf("") }
    var relation by rememberSaveable { mutableStateOf("") }
    var number by rememberSaveable { mutableStateOf("") }
    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 14.dp)) {
        TextButton(onClick = onBack) { Text(stringResource(R.string.back)) }
        ScreenHeader(stringResource(R.string.con_title), stringResource(R.string.con_hint))
        Text(
            stringResource(R.string.con_tip), modifier = Modifier.padding(bottom = 8.dp),
            style = MaterialTheme.typography.bodyMedium
        )

        vm.contacts.forEach { c ->
            Card(modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp)) {
                Column(Modifier.padding(14.dp)) {
                    // Relation is appended in parentheses only when it is not blank, so an empty
                    // relation leaves just the name.
                    Text(
                        c.name + if (c.relation.isNotBlank()) " (${c.relation})" else "",
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight.Bold
                    )
                    Text(PhoneMx.pretty(c.e164), style = MaterialTheme.typography.bodyLarge)
                    // The current emergency contact shows a label instead of the button, so it is
                    // never offered to be set again.
                    if (vm.emergencyContactId == c.id) {
                        Text(
                            stringResource(R.string.con_emergency_is),
                            style = MaterialTheme.typography.bodyMedium,
                            color = RiskGreen, fontWeight = FontWeight.Bold
                        )
                    } else {
                        TextButton(onClick = { vm.setEmergencyContact(c) }) {
                            Text(stringResource(R.string.con_set_emergency))
                        }
                    }
                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to press call.
                    BigButton(stringResource(R.string.con_call), { open(context, vm, "tel:" + c.e164, Intent.ACTION_DIAL) },
                        Modifier.padding(top = 6.dp))
                    // The smsto scheme with ACTION_SENDTO limits the choice to messaging apps,
                    // addressed to this number.
                    BigButton(stringResource(R.string.con_sms), { open(context, vm, "smsto:" + c.e164, Intent.ACTION_SENDTO) },
                        Modifier.padding(top = 4.dp), isSecondary = true)
                    BigButton(stringResource(R.string.con_whatsapp), { open(context, vm, PhoneMx.whatsappUrl(c.e164), Intent.ACTION_VIEW) },
                        Modifier.padding(top = 4.dp), isSecondary = true)
                    ConfirmDeleteButton(stringResource(R.string.led_delete), { vm.deleteContact(c) })
                }
            }
        }
        // With no contacts the loop above draws nothing, so this message stands in for the list.
        if (vm.contacts.isEmpty()) Text(stringResource(R.string.con_empty), style = MaterialTheme.typography.bodyLarge)

        Spacer(Modifier.height(12.dp))
        SectionTitle(stringResource(R.string.con_add))
        Field(stringResource(R.string.con_name), name) { name = it }
        Field(stringResource(R.string.con_relation), relation) { relation = it }
        Field(stringResource(R.string.con_number), number) { number = it }
        BigButton(stringResource(R.string.led_save), {
            // Input is trimmed before saving, and the fields are cleared only when the callback
            // reports success, so a rejected entry stays on screen to be corrected.
            vm.saveContact(name.trim(), relation.trim(), number.trim()) { ok ->
                if (ok) {
                    name = ""; relation = ""; number = ""
                }
            }
        })
        Spacer(Modifier.height(16.dp))
        HonestRuleCard()
    }
}
