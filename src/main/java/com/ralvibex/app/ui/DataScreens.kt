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
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ralvibex.app.RalvibexViewModel
import com.ralvibex.app.R
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Converts cents to dollars with locale digit grouping, so 123456 under Locale.US gives
 * "$1,234.56". The dollar sign is fixed whatever the locale.
 */
private fun money(cents: Long, l: Locale): String = "\$" + "%,.2f".format(l, cents / 100.0)

/* ---- Simple ledger ---- */
@Composable
fun LedgerScreen(vm: RalvibexViewModel, onBack: () -> Unit) {
    val t = rememberTxt(); val l = t.locale
    // rememberSaveable keeps half-typed entries across configuration changes such as rotation.
    var amount by rememberSaveable { mutableStateOf("") }; var date by rememberSaveable { mutableStateOf("") }
    var recipient by rememberSaveable { mutableStateOf("") }; var purpose by rememberSaveable { mutableStateOf("") }
    var note by rememberSaveable { mutableStateOf("") }; var receipt by rememberSaveable { mutableStateOf<String?>(null) }
    var pDesc by rememberSaveable { mutableStateOf("") }; var pValue by rememberSaveable { mutableStateOf("") }
    var pDate by rememberSaveable { mutableStateOf("") }; var pPhoto by rememberSaveable { mutableStateOf<String?>(null) }

    val sent = vm.transfers.sumOf { it.amountCents }
    // Proofs are capped at the total sent so the undocumented amount never goes negative. For
    // example, 50000 cents sent and 70000 in proofs gives 50000 documented and 0 undocumented.
    val documented = vm.proofs.sumOf { it.valueCents }.coerceAtMost(sent)
    val undocumented = sent - documented
    val fmt = DateFormat.getDateInstance(DateFormat.MEDIUM, l)

    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 14.dp)) {
        TextButton(onClick = onBack) { Text(stringResource(R.string.back)) }
        ScreenHeader(stringResource(R.string.led_title), stringResource(R.string.led_hint))

        Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)) {
            Column(Modifier.padding(14.dp)) {
                Text(stringResource(R.string.led_sent, money(sent, l)), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                Text(stringResource(R.string.led_documented, money(documented, l)), style = MaterialTheme.typography.bodyLarge)
                // This guards against dividing by zero when nothing was sent. Otherwise it rounds
                // to whole percent, so 2500 undocumented of 10000 shows "25%".
                val pct = if (sent > 0) "%.0f%%".format(l, undocumented * 100.0 / sent) else "0%"
                Text(stringResource(R.string.led_undocumented, money(undocumented, l), pct), style = MaterialTheme.typography.bodyLarge,
                    color = if (undocumented > 0) RiskAmber else RiskGreen)
            }
        }
        Text(stringResource(R.string.led_private_note), style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(vertical = 8.dp))

        SectionTitle(stringResource(R.string.led_add_transfer))
        Field(stringResource(R.string.led_amount), amount, numeric = true) { amount = it }
        Field(stringResource(R.string.led_recipient), recipient) { recipient = it }
        Field(stringResource(R.string.led_purpose), purpose) { purpose = it }
        DateField(stringResource(R.string.led_date), date) { date = it }
        Field(stringResource(R.string.led_note), note) { note = it }
        PhotoAttach(stringResource(R.string.led_receipt), vm.photos, receipt) { receipt = it }
        // After handing the raw strings to the ViewModel, the inputs are cleared so the next
        // transfer starts empty.
        BigButton(stringResource(R.string.led_save), { vm.addTransfer(amount, date, recipient, purpose, note, receipt); amount = ""; date = ""; recipient = ""; purpose = ""; note = ""; receipt = null })

        Spacer(Modifier.height(20.dp))
        SectionTitle(stringResource(R.string.led_add_proof))
        Text(stringResource(R.string.led_proof_empty), style = MaterialTheme.typography.bodyMedium)
        Field(stringResource(R.string.led_proof_desc), pDesc) { pDesc = it }
        Field(stringResource(R.string.led_proof_value), pValue, numeric = true) { pValue = it }
        DateField(stringResource(R.string.led_date), pDate) { pDate = it }
        PhotoAttach(stringResource(R.string.led_add_proof), vm.photos, pPhoto) { pPhoto = it }
        BigButton(stringResource(R.string.led_save), { vm.addProof(pDesc, pValue, pDate, pPhoto); pDesc = ""; pValue = ""; pDate = ""; pPhoto = null }, modifier = Modifier.padding(top = 4.dp))

        Spacer(Modifier.height(20.dp))
        SectionTitle(stringResource(R.string.led_timeline))
        // The purpose is appended in parentheses only when it is not blank, so an empty "()" never
        // appears.
        val rows = vm.transfers.map { Row(it.dateMs, stringResource(R.string.led_tl_transfer, fmt.format(Date(it.dateMs)), money(it.amountCents, l), it.recipient) +
            (if (it.purpose.isBlank()) "" else " (${it.purpose})")) { vm.deleteTransfer(it) } } +
            vm.proofs.map { Row(it.dateMs, stringResource(R.string.led_tl_proof, fmt.format(Date(it.dateMs)), it.description, money(it.valueCents, l))) { vm.deleteProof(it) } }
        if (rows.isEmpty()) Text(stringResource(R.string.led_empty), style = MaterialTheme.typography.bodyLarge)
        // Transfers and proofs are merged, then shown newest first. The sort is stable, so on
        // equal dates transfers stay ahead of proofs.
        rows.sortedByDescending { it.ms }.forEach { r ->
            Text(r.text, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.padding(top = 8.dp))
            ConfirmDeleteButton(stringResource(R.string.led_delete), r.del)
            HorizontalDivider()
        }
        Spacer(Modifier.height(16.dp))
        HonestRuleCard()
    }
}

/**
 * ms is only the sort key. del captures the specific transfer or proof, so each row deletes its
 * own item.
 */
private data class Row(val ms: Long, val text: String, val del: () -> Unit)
