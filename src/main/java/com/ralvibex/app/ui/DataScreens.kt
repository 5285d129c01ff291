/*
 * Provides the Compose screens for a money ledger, for pay stubs and for family contacts. Each
 * form keeps its text in Compose state and passes the raw strings to an add method on
 * RalvibexViewModel. The fields are reset only when that method returns true. The lists read the
 * view model's collections on every recomposition and delete through the matching view model
 * method. The first ledger screen builds a merged, localized timeline. The second uses fixed
 * labels, system file pickers and two separate lists. The stub screen checks each stub with
 * WageCheck and can fill in hours from HoursLog, and the contacts screen launches dial, SMS and
 * view intents.
 */
package com.ralvibex.app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.ralvibex.app.RalvibexViewModel
import com.ralvibex.app.R
import com.ralvibex.app.data.PhotoStore
import com.ralvibex.app.engine.HoursLog
import com.ralvibex.app.engine.PhoneMx
import com.ralvibex.app.engine.WageCheck
import java.text.DateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale

/**
 * Divides cents by 100.0 and groups the digits by the given locale, always with a leading dollar
 * sign; 123456 cents gives "$1,234.56" in Locale.US and "$1.234,56" in Locale.GERMANY.
 */
private fun money(cents: Long, l: Locale): String = "\$" + "%,.2f".format(l, cents / 100.0)

/* ---- Simple ledger ---- */
@Composable
fun LedgerScreen(vm: RalvibexViewModel, onBack: () -> Unit) {
    // The locale from rememberTxt is used for every amount, percentage and date on this screen, so
    // they match the app's chosen language rather than the device default.
    val t = rememberTxt(); val l = t.locale
    // rememberSaveable keeps the typed values across rotation and process recreation; all of them
    // are String or String?, which can be saved without a custom Saver.
    var amount by rememberSaveable { mutableStateOf("") }; var date by rememberSaveable { mutableStateOf("") }
    var recipient by rememberSaveable { mutableStateOf("") }; var purpose by rememberSaveable { mutableStateOf("") }
    var note by rememberSaveable { mutableStateOf("") }; var receipt by rememberSaveable { mutableStateOf<String?>(null) }
    var pDesc by rememberSaveable { mutableStateOf("") }; var pValue by rememberSaveable { mutableStateOf("") }
    var pDate by rememberSaveable { mutableStateOf("") }; var pPhoto by rememberSaveable { mutableStateOf<String?>(null) }

    // Totals are recomputed from the view model's lists on each recomposition, so they change as
    // soon as an entry is added or deleted.
    val sent = vm.transfers.sumOf { it.amountCents }
    // Capping at sent keeps undocumented from going below zero: with 500.00 sent and 600.00 of
    // proofs, documented shows 500.00 and undocumented shows 0.00.
    val documented = vm.proofs.sumOf { it.valueCents }.coerceAtMost(sent)
    val undocumented = sent - documented
    // MEDIUM style in the chosen locale; the timeline rows below use it.
    val fmt = DateFormat.getDateInstance(DateFormat.MEDIUM, l)

    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 14.dp)) {
        TextButton(onClick = onBack) { Text(stringResource(R.string.action_back)) }
        ScreenHeader(stringResource(R.string.led_title), stringResource(R.string.led_hint))

        Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)) {
            Column(Modifier.padding(14.dp)) {
                Text(stringResource(R.string.led_sent, money(sent, l)), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                Text(stringResource(R.string.led_documented, money(documented, l)), style = MaterialTheme.typography.bodyLarge)
                // The sent > 0 guard avoids a division by zero; for example 125.00 undocumented of
                // 500.00 sent gives "25%".
                val pct = if (sent > 0) "%.0f%%".format(l, undocumented * 100.0 / sent) else "0%"
                // Amber as soon as any amount is undocumented, green only when it is zero.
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
        // receipt holds the stored path from PhotoAttach, or null when nothing is attached; it is
        // handed to addTransfer as is.
        PhotoAttach(stringResource(R.string.led_receipt), vm.photos, receipt) { receipt = it }
        // Once the ViewModel accepts the raw strings, the inputs are cleared so the next transfer
        // starts empty; a refused entry stays, so it can be corrected.
        BigButton(stringResource(R.string.led_save), { if (vm.addTransfer(amount, date, recipient, purpose, note, receipt)) { amount = ""; date = ""; recipient = ""; purpose = ""; note = ""; receipt = null } })

        Spacer(Modifier.height(20.dp))
        SectionTitle(stringResource(R.string.led_add_proof))
        Text(stringResource(R.string.led_proof_empty), style = MaterialTheme.typography.bodyMedium)
        Field(stringResource(R.string.led_proof_desc), pDesc) { pDesc = it }
        Field(stringResource(R.string.led_proof_value), pValue, numeric = true) { pValue = it }
        DateField(stringResource(R.string.led_date), pDate) { pDate = it }
        PhotoAttach(stringResource(R.string.led_add_proof), vm.photos, pPhoto) { pPhoto = it }
        // Follows the same rule as the transfer form: the proof inputs are emptied only when
        // addProof returns true.
        BigButton(stringResource(R.string.led_save), { if (vm.addProof(pDesc, pValue, pDate, pPhoto)) { pDesc = ""; pValue = ""; pDate = ""; pPhoto = null } }, modifier = Modifier.padding(top = 4.dp))

        Spacer(Modifier.height(20.dp))
        SectionTitle(stringResource(R.string.led_timeline))
        // Transfers and proofs are merged into one list; each row carries its own delete action,
        // so deleting a row calls deleteTransfer or deleteProof for the right item. The purpose is
        // appended in parentheses only when it is not blank.
        val rows = vm.transfers.map { Row(it.dateMs, stringResource(R.string.led_tl_transfer, fmt.format(Date(it.dateMs)), money(it.amountCents, l), it.recipient) +
            (if (it.purpose.isBlank()) "" else " (${it.purpose})")) { vm.deleteTransfer(it) } } +
            vm.proofs.map { Row(it.dateMs, stringResource(R.string.led_tl_proof, fmt.format(Date(it.dateMs)), it.description, money(it.valueCents, l))) { vm.deleteProof(it) } }
        // The empty note appears only when both lists are empty.
        if (rows.isEmpty()) Text(stringResource(R.string.led_empty), style = MaterialTheme.typography.bodyLarge)
        // Newest first by date; the sort is stable, so a transfer and a proof with the same dateMs
        // keep transfers ahead of proofs.
        rows.sortedByDescending { it.ms }.forEach { r ->
            Text(r.text, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.padding(top = 8.dp))
            // The row's stored delete lambda is passed on, so this button never needs to know
            // which kind of entry the row is.
            ConfirmDeleteButton(stringResource(R.string.led_delete), r.del)
            HorizontalDivider()
        }
        Spacer(Modifier.height(16.dp))
        HonestRuleCard()
    }
}

/**
 * Pairs a timeline entry's date in milliseconds, used only for sorting, with its display text and
 * its delete action.
 */
private data class Row(val ms: Long, val text: String, val del: () -> Unit)

/**
 * Describes one single-line input for the private Formulario composable: its label, its current
 * value, an optional placeholder, the callback that receives each edit, and the keyboard type
 * (Text unless another is given).
 */
data class Formulario(
    val etiqueta: String,
    val valor: String,
    val placeholder: String = "",
    val onChange: (String) -> Unit,
    val teclado: KeyboardType = KeyboardType.Text,
)

// Forms to add a payment and an expenditure, each followed by its list.
// Fields are cleared only when the view model accepts the entry.
@Composable
fun LedgerScreen(vm: RalvibexViewModel, clientName: String) {
    /**
     * These use remember, not rememberSaveable, so unlike the other ledger screen the typed values
     * are lost when the activity is recreated.
     */
    var monto by remember { mutableStateOf("") }
    var fecha by remember { mutableStateOf("") }
    var destinatario by remember { mutableStateOf("") }
    var motivo by remember { mutableStateOf("") }
    var nota by remember { mutableStateOf("") }
    var archivo by remember { mutableStateOf<String?>(null) }
    var descripcion by remember { mutableStateOf("") }
    var gastoMonto by remember { mutableStateOf("") }
    var gastoFecha by remember { mutableStateOf("") }
    var foto by remember { mutableStateOf<String?>(null) }

    /**
     * One launcher per form, so a picked file lands only in the state of the form that opened the
     * picker.
     */
    val picker = filePickerState { archivo = it }
    val fotoPicker = filePickerState { foto = it }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // Transfer form: the amount field uses the number keyboard, and the values are passed to
        // addTransfer in the same order as on the other ledger screen.
        Formulario(
            etiqueta = "Registrar pago",
            campos = listOf(
                Formulario("Monto (USD)", monto, "0.00", { monto = it }, KeyboardType.Number),
                Formulario("Fecha (YYYY-MM-DD)", fecha, "2026-05-14", { fecha = it }),
                Formulario("Destinatario", destinatario, "", { destinatario = it }),
                Formulario("Motivo", motivo, "", { motivo = it }),
                Formulario("Notas", nota, "", { nota = it }),
            ),
            texto = "Comprobante opcional",
            archivo = archivo,
            onArchivo = { picker.launch("*/*") },
            onClear = { archivo = null },
        ) {
            // Same acceptance rule as elsewhere: a refused entry stays on screen, including its
            // attachment.
            if (vm.addTransfer(monto, fecha, destinatario, motivo, nota, archivo)) {
                monto = ""
                fecha = ""
                destinatario = ""
                motivo = ""
                nota = ""
                archivo = null
            }
        }

        val transferencias = vm.transfers
        Lista(transferencias.isEmpty()) {
            items(transferencias) { item ->
                Column(Modifier.fillMaxWidth().padding(16.dp)) {
                    // Formats with Locale.getDefault() and the default DateFormat, so this list
                    // follows the device locale, not the app's chosen one.
                    Text("Amount: ${money(item.amountCents, Locale.getDefault())} | Date: ${DateFormat.getDateInstance().format(Date(item.dateMs))}", style = Muestra)
                    Text("Detail: ${item.recipient}", color = Atenuado)
                    Text("Concept: ${item.purpose}", color = Atenuado)
                    // The smart cast lets the file name be read without a null check. This only
                    // compiles while receiptPath is a read-only property.
                    if (item.receiptPath != null) {
                        // substringAfterLast('/') shows only the last path segment; a path with no
                        // slash is shown whole.
                        Text("Proof: ${item.receiptPath.substringAfterLast('/')}", color = Hotspot)
                    }
                }
            }
        }

        // Expense form: its values go to addProof as description, amount, date, photo path.
        Formulario(
            etiqueta = "Registrar gasto",
            campos = listOf(
                Formulario("Descripción", descripcion, "", { descripcion = it }),
                Formulario("Monto (USD)", gastoMonto, "0.00", { gastoMonto = it }, KeyboardType.Number),
                Formulario("Fecha (YYYY-MM-DD)", gastoFecha, "2026-05-14", { gastoFecha = it }),
            ),
            texto = "Foto opcional",
            archivo = foto,
            onArchivo = { fotoPicker.launch("image/*") },
            onClear = { foto = null },
        ) {
            // Clears the four expense inputs only when addProof accepts them.
            if (vm.addProof(descripcion, gastoMonto, gastoFecha, foto)) {
                descripcion = ""
                gastoMonto = ""
                gastoFecha = ""
                foto = null
            }
        }

        val gastos = vm.proofs
        Lista(gastos.isEmpty()) {
            items(gastos) { item ->
                Column(Modifier.fillMaxWidth().padding(16.dp)) {
                    // One line per expense: description, amount, then date in the device's default
                    // date style.
                    Text("${item.description}: ${money(item.valueCents, Locale.getDefault())} | ${DateFormat.getDateInstance().format(Date(item.dateMs))}", style = Muestra)
                    if (item.photoPath != null) {
                        Text("Photo: ${item.photoPath.substringAfterLast('/')}", color = Hotspot)
                    }
                }
            }
        }
    }
}

/**
 * Lays out a titled form: one text field per campo entry, a pair of attach and clear buttons, the
 * current attachment, and a save button. The composable holds no state; every change goes out
 * through the callbacks.
 */
@Composable
private fun Formulario(
    etiqueta: String,
    campos: List<Formulario>,
    texto: String,
    archivo: String?,
    onArchivo: () -> Unit,
    onClear: () -> Unit,
    onSave: () -> Unit,
) {
    Column(Modifier.padding(16.dp)) {
        Text(etiqueta, style = Mono, modifier = Modifier.padding(bottom = 12.dp))
        // Fields appear in list order; each edit goes straight to the campo's onChange, which
        // writes the caller's state and triggers recomposition.
        for (campo in campos) {
            OutlinedTextField(
                value = campo.valor,
                onValueChange = campo.onChange,
                singleLine = true,
                label = { Text(campo.etiqueta) },
                placeholder = { Text(campo.placeholder) },
                keyboardOptions = KeyboardOptions(keyboardType = campo.teclado),
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
            )
        }
        Row(Modifier.fillMaxWidth().padding(bottom = 8.dp)) {
            // Both buttons get weight 1f, so they split the row width evenly, less the 8.dp
            // spacer.
            OutlinedButton(onClick = onArchivo, modifier = Modifier.weight(1f)) {
                // The label changes to "Seleccionado" once a path is set.
                Text(if (archivo == null) texto else "Seleccionado")
            }
            Spacer(Modifier.width(8.dp))
            // Only resets the caller's state through onClear.
            OutlinedButton(onClick = onClear, modifier = Modifier.weight(1f)) {
                Text("Limpiar")
            }
        }
        // Shows the full stored path under the buttons while one is set.
        if (archivo != null) {
            Text("Adjunto: $archivo", color = Hotspot, modifier = Modifier.padding(bottom = 8.dp))
        }
        // onSave decides whether the fields are cleared; this composable does not touch them.
        Button(onClick = onSave, modifier = Modifier.fillMaxWidth()) {
            Text("Guardar")
        }
    }
}

/**
 * Opens the system file picker. The picked file is copied into the photo store, as PhotoAttach
 * does, and its path is passed on; a cancelled pick changes nothing.
 */
@Composable
private fun filePickerState(onPick: (String?) -> Unit): ManagedActivityResultLauncher<String, Uri?> {
    // A new PhotoStore is built on each recomposition; the result callback below uses the one from
    // the latest composition.
    val photos = PhotoStore(LocalContext.current)
    // GetContent returns null when the user backs out, and importFrom may return null, so onPick
    // runs only with a stored path.
    return rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) photos.importFrom(uri)?.let(onPick) }
}

/** A list of rows, or the empty-ledger note when there are none. */
@Composable
private fun Lista(vacia: Boolean, content: LazyListScope.() -> Unit) {
    // The height cap is needed because this LazyColumn sits inside a verticalScroll Column;
    // without a bounded maximum it would be measured with infinite height and Compose throws.
    if (vacia) Text(stringResource(R.string.led_empty), color = Atenuado, modifier = Modifier.padding(16.dp))
    else LazyColumn(Modifier.heightIn(max = 320.dp), content = content)
}

/**
 * Shared text styles and colours for the second ledger screen's form titles, list lines and
 * attachment notes.
 */
private val Mono = TextStyle(fontFamily = FontFamily.Monospace)
private val Muestra = TextStyle(fontWeight = FontWeight.Bold)
private val Atenuado = Color.Gray
private val Hotspot = Brand.Gold

/* ============================================================
 *  PAY STUB — record pay stubs and check them against your own
 *  hours and contract rate
 * ============================================================ */

@Composable
fun StubsScreen(vm: RalvibexViewModel, onBack: () -> Unit) {
    val t = rememberTxt(); val l = t.locale
    // Each field keeps both the MutableState object and a delegate: the delegate serves the
    // composables, and the object is passed to submitStub so it can read and clear the field
    // outside composition.
    val dateState = rememberSaveable { mutableStateOf("") }; var date by dateState
    val hoursState = rememberSaveable { mutableStateOf("") }; var hours by hoursState
    // The rate is pre-filled from the saved hourly rate, formatted with Locale.US so the decimal
    // separator is a dot; for example 1850 cents gives "18.50". The initializer only runs when the
    // saved state is first created.
    val rateState = rememberSaveable { mutableStateOf(if (vm.hourlyRateCents > 0) "%.2f".format(Locale.US, vm.hourlyRateCents / 100.0) else "") }; var rate by rateState
    val grossState = rememberSaveable { mutableStateOf("") }; var gross by grossState
    val dedState = rememberSaveable { mutableStateOf("") }; var ded by dedState
    val netState = rememberSaveable { mutableStateOf("") }; var net by netState
    val photoState = rememberSaveable { mutableStateOf<String?>(null) }; var photo by photoState
    // Used for each stub's pay date in the chosen locale.
    val fmt = DateFormat.getDateInstance(DateFormat.MEDIUM, l)

    Column(Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 0.dp, vertical = 14.dp)) {
        TextButton(onClick = onBack) { Text(stringResource(R.string.action_back)) }
        ScreenHeader(stringResource(R.string.stub_title), stringResource(R.string.stub_hint))
        Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.tertiaryContainer)) {
            Text(stringResource(R.string.stub_private), modifier = Modifier.padding(14.dp), style = MaterialTheme.typography.bodyMedium)
        }
        Spacer(Modifier.height(12.dp))

        SectionTitle(stringResource(R.string.stub_add))
        DateField(stringResource(R.string.stub_date), date) { date = it }
        // Quick-fill hours from the logged hours of the previous week.
        val days = vm.workHours.map { HoursLog.Day(LocalDate.ofEpochDay(it.dayEpoch), it.minutes) }
        val today = LocalDate.now()
        // The start of the week before the one that contains today, as HoursLog.weekStart defines
        // a week start.
        val target = HoursLog.weekStart(today).minusWeeks(1)
        // Looks for last week among the grouped weeks; when no hours were logged that week the
        // quick-fill button is not shown.
        val lastWeek = HoursLog.weeks(days).find { it.weekStart == target }
        if (lastWeek != null) {
            // Minutes become decimal hours with a dot separator, so 2430 minutes fills in "40.50".
            TextButton(onClick = { hours = "%.2f".format(Locale.US, lastWeek.minutes / 60.0) }) {
                Text(stringResource(R.string.stub_use_week, HoursLog.hoursText(lastWeek.minutes)))
            }
        }
        Field(stringResource(R.string.stub_hours), hours, numeric = true) { hours = it }
        Field(stringResource(R.string.stub_rate), rate, numeric = true) { rate = it }
        Field(stringResource(R.string.stub_gross), gross, numeric = true) { gross = it }
        Field(stringResource(R.string.stub_deductions), ded, numeric = true) { ded = it }
        Field(stringResource(R.string.stub_net), net, numeric = true) { net = it }
        PhotoAttach(stringResource(R.string.stub_photo), vm.photos, photo) { photo = it }
        // The state objects, not their current values, are passed, so submitStub reads the values
        // at the moment of the tap and can clear the form afterwards.
        BigButton(stringResource(R.string.led_save), {
            submitStub(vm, dateState, hoursState, rateState, grossState, dedState, netState, photoState)
        })

        Spacer(Modifier.height(20.dp))
        SectionTitle(stringResource(R.string.stub_list))
        if (vm.stubs.isEmpty()) Text(stringResource(R.string.stub_empty), style = MaterialTheme.typography.bodyLarge)
        // Every stub is checked again on each recomposition; cents are turned into dollars for
        // WageCheck, so 123456 cents goes in as 1234.56.
        vm.stubs.forEach { s ->
            val check = WageCheck.check(WageCheck.Input(s.myHours, s.contractRateCents / 100.0, s.grossCents / 100.0, s.deductionsCents / 100.0, s.netCents / 100.0))
            Card(Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 5.dp)) {
                Column(Modifier.padding(14.dp)) {
                    Text(stringResource(R.string.stub_line, fmt.format(Date(s.payDateMs)), "%.1f".format(l, s.myHours), money(s.netCents, l)),
                        fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge)
                    Text(stringResource(R.string.stub_check_title), modifier = Modifier.padding(top = 6.dp), style = MaterialTheme.typography.labelLarge)
                    // A null result shows the stub_bad text in place of any flag lines.
                    if (check == null) {
                        Text(stringResource(R.string.stub_bad), style = MaterialTheme.typography.bodyMedium)
                    } else if (check.flags.isEmpty()) {
                        Text(stringResource(R.string.stub_ok), color = RiskGreen, style = MaterialTheme.typography.bodyMedium)
                    } else {
                        // The when below is an expression over the flag enum, so a new
                        // WageCheck.Flag value must get its own branch here or the code will not
                        // compile.
                        check.flags.forEach { f ->
                            val line = when (f) {
                                // differenceUsd is negated and turned back into rounded cents, so
                                // a difference of -37.50 is shown as $37.50, next to the expected
                                // gross.
                                WageCheck.Flag.GROSS_LOWER -> stringResource(R.string.stub_flag_lower, money(Math.round(-check.differenceUsd * 100), l), money(Math.round(check.expectedGrossUsd * 100), l))
                                // Here differenceUsd is used unchanged, converted to rounded
                                // cents.
                                WageCheck.Flag.GROSS_HIGHER -> stringResource(R.string.stub_flag_higher, money(Math.round(check.differenceUsd * 100), l))
                                WageCheck.Flag.NET_DOES_NOT_ADD_UP -> stringResource(R.string.stub_flag_net)
                                WageCheck.Flag.DEDUCTIONS_HIGH -> stringResource(R.string.stub_flag_deductions)
                            }
                            Text(stringResource(R.string.bullet_item, line), modifier = Modifier.padding(top = 4.dp), color = RiskAmber, style = MaterialTheme.typography.bodyMedium)
                        }
                        // These two notes follow the flag lines and appear only when at least one
                        // flag was raised.
                        Text(stringResource(R.string.stub_note_flags), modifier = Modifier.padding(top = 4.dp), style = MaterialTheme.typography.bodySmall)
                        Text(stringResource(R.string.stub_next), modifier = Modifier.padding(top = 4.dp), style = MaterialTheme.typography.bodyMedium)
                    }
                    // Each card deletes its own stub through the view model.
                    ConfirmDeleteButton(stringResource(R.string.led_delete), { vm.deleteStub(s) })
                }
            }
        }
        Spacer(Modifier.height(16.dp))
        HonestRuleCard()
    }
}

// Small helpers that read and write the stub form's field states, and the action that
// submits a stub and clears the form.

private fun readDate(date: MutableState<String>) = date.value
private fun writeDate(date: MutableState<String>, s: String) { date.value = s }
private fun readHours(hours: MutableState<String>) = hours.value
private fun writeHours(hours: MutableState<String>, s: String) { hours.value = s }
private fun readRate(rate: MutableState<String>) = rate.value
private fun writeRate(rate: MutableState<String>, s: String) { rate.value = s }
private fun readGross(gross: MutableState<String>) = gross.value
private fun writeGross(gross: MutableState<String>, s: String) { gross.value = s }
private fun readDeduction(ded: MutableState<String>) = ded.value
private fun writeDeduction(ded: MutableState<String>, s: String) { ded.value = s }
private fun readNet(net: MutableState<String>) = net.value
private fun writeNet(net: MutableState<String>, s: String) { net.value = s }
private fun readPhoto(photo: MutableState<String?>) = photo.value
private fun writePhoto(photo: MutableState<String?>, s: String?) { photo.value = s }

// The form is only cleared when the view model accepts the stub.
private fun submitStub(
  vm: RalvibexViewModel,
  date: MutableState<String>,
  hours: MutableState<String>,
  rate: MutableState<String>,
  gross: MutableState<String>,
  ded: MutableState<String>,
  net: MutableState<String>,
  photo: MutableState<String?>
) {
  // Arguments go in the order addStub expects: date, hours, rate, gross, deductions, net, photo
  // path.
  val ok = vm.addStub(
    readDate(date),
    readHours(hours),
    readRate(rate),
    readGross(gross),
    readDeduction(ded),
    readNet(net),
    readPhoto(photo)
  )
  if (ok) {
    writeDate(date, "")
    writeHours(hours, "")
    // The rate is emptied too; the pre-fill from hourlyRateCents only comes back when the screen's
    // saved state is created again.
    writeRate(rate, "")
    writeGross(gross, "")
    writeDeduction(ded, "")
    writeNet(net, "")
    writePhoto(photo, null)
  }
}

/** Contactos de familia. */
@Composable
fun FamilyScreen(vm: RalvibexViewModel, onBack: () -> Unit) {
    // The context is needed to start the contact intents and to read the failure message.
    val context = LocalContext.current
    // As on the stub screen, the state objects are kept so addFamilyContact can read and clear
    // them outside composition.
    val nameState = rememberSaveable { mutableStateOf("") }; var name by nameState
    val relationState = rememberSaveable { mutableStateOf("") }; var relation by relationState
    val numberState = rememberSaveable { mutableStateOf("") }; var number by numberState
    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 14.dp)) {
        TextButton(onClick = onBack) { Text(stringResource(R.string.action_back)) }
        ScreenHeader(stringResource(R.string.con_title), stringResource(R.string.con_hint))
        Text(
            stringResource(R.string.con_tip), modifier = Modifier.padding(bottom = 8.dp),
            style = MaterialTheme.typography.bodyMedium
        )

        // One card per contact, in the view model's list order.
        vm.contacts.forEach { c ->
            Card(modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp)) {
                Column(Modifier.padding(14.dp)) {
                    Text(
                        c.name + if (c.relation.isNotBlank()) " (${c.relation})" else "",
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight.Bold
                    )
                    // The stored number is in e164 form; PhoneMx.pretty is used only for display,
                    // while the intents below use the raw e164 value.
                    Text(PhoneMx.pretty(c.e164), style = MaterialTheme.typography.bodyLarge)
                    // Only the contact whose id matches emergencyContactId shows the label; every
                    // other card offers the button to become the emergency contact.
                    if (vm.emergencyContactId == c.id) {
                        Text(
                            stringResource(R.string.con_emergency_is),
                            style = MaterialTheme.typography.bodyMedium,
                            color = RiskGreen, fontWeight = FontWeight.Bold
                        )
                    } else {
                        TextButton(onClick = { vm.setEmergencyContact(c) }) {
                            Text(stringResource(R.string.con_emergency_set))
                        }
                    }
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call.
                    BigButton(stringResource(R.string.con_call), { openContactIntent(context, vm, "tel:" + c.e164, Intent.ACTION_DIAL) },
                        Modifier.padding(top = 6.dp))
                    // An "smsto:" URI with ACTION_SENDTO opens a messaging app addressed to this
                    // number.
                    BigButton(stringResource(R.string.con_sms), { openContactIntent(context, vm, "smsto:" + c.e164, Intent.ACTION_SENDTO) },
                        Modifier.padding(top = 4.dp), outlined = true)
                    // The link built by PhoneMx.whatsappUrl is opened with ACTION_VIEW, letting
                    // the system choose the handler.
                    BigButton(stringResource(R.string.con_whatsapp), { openContactIntent(context, vm, PhoneMx.whatsappUrl(c.e164), Intent.ACTION_VIEW) },
                        Modifier.padding(top = 4.dp), outlined = true)
                    ConfirmDeleteButton(stringResource(R.string.led_delete), { vm.deleteContact(c) })
                }
            }
        }
        // Placed after the loop, which draws nothing for an empty list.
        if (vm.contacts.isEmpty()) Text(stringResource(R.string.con_empty), style = MaterialTheme.typography.bodyLarge)

        Spacer(Modifier.height(12.dp))
        SectionTitle(stringResource(R.string.con_add))
        Field(stringResource(R.string.con_name), name) { name = it }
        Field(stringResource(R.string.con_relation), relation) { relation = it }
        Field(stringResource(R.string.con_number), number) { number = it }
        BigButton(stringResource(R.string.led_save), {
            // The view model trims the input, and the fields are cleared only when it accepts the
            // contact, so a rejected entry stays on screen to be corrected.
            addFamilyContact(vm, nameState, relationState, numberState)
        })
        Spacer(Modifier.height(16.dp))
        HonestRuleCard()
    }
}

// Value and update helpers for the family screen's contact form, and the helpers
// that open an intent and add a contact.

private fun familyNameValue(nameState: MutableState<String>) = nameState.value
/**
 * Each name has two overloads: the one-argument form reads the field and the two-argument form
 * overwrites it.
 */
private fun familyNameValue(nameState: MutableState<String>, value: String) { nameState.value = value }
private fun familyRelationValue(relationState: MutableState<String>) = relationState.value
private fun familyRelationValue(relationState: MutableState<String>, value: String) { relationState.value = value }
private fun familyNumberValue(numberState: MutableState<String>) = numberState.value
private fun familyNumberValue(numberState: MutableState<String>, value: String) { numberState.value = value }

// Clears the form fields only once the view model has accepted the contact.
private fun addFamilyContact(
    vm: RalvibexViewModel,
    nameState: MutableState<String>,
    relationState: MutableState<String>,
    numberState: MutableState<String>
) {
    // The three values go to addContact in name, relation, number order; a false result leaves all
    // fields unchanged.
    if (vm.addContact(familyNameValue(nameState), familyRelationValue(relationState), familyNumberValue(numberState))) {
        familyNameValue(nameState, "")
        familyRelationValue(relationState, "")
        familyNumberValue(numberState, "")
    }
}

private fun openContactIntent(context: Context, vm: RalvibexViewModel, uri: String, action: String) {
    // The URI string is parsed as given; any number formatting must already be in the string built
    // by the caller.
    val intent = Intent(action, Uri.parse(uri))
    // When startOrFalse reports false, the view model's notice is set to the intent_failed text
    // instead.
    if (!startOrFalse(context, intent)) vm.notice = context.getString(R.string.intent_failed)
}
