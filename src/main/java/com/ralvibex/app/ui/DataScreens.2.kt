package com.ralvibex.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.ralvibex.app.RalvibexViewModel

/**
 * One input field of a form. valor is the screen's current text and onChange writes edits back
 * into that state. The composable Formulario below shares this name, and Kotlin chooses between
 * them by their arguments.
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
     * Each picker writes only its own state, so a payment receipt and an expenditure photo never
     * overwrite each other.
     */
    val picker = filePickerState { archivo = it }
    val fotoPicker = filePickerState { foto = it }

    Column(Modifier.fillMaxSize()) {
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
            // archivo is reset along with the text so the next payment does not carry over the
            // previous receipt. On rejection everything stays, so the user can correct it.
            if (vm.addTransfer(monto, fecha, destinatario, motivo, nota, archivo)) {
                monto = ""
                fecha = ""
                destinatario = ""
                motivo = ""
                nota = ""
                archivo = null
            }
        }

        val transferencias = vm.transfers(clientName)
        Lista(transferencias.isEmpty()) {
            items(transferencias) { item ->
                Column(Modifier.fillMaxWidth().padding(16.dp)) {
                    Text("Amount: ${item.amount} | Date: ${item.date}", style = Muestra)
                    Text("Detail: ${item.detail}", color = Atenuado)
                    Text("Concept: ${item.concept}", color = Atenuado)
                    // The smart cast lets filename be read without a null check. This only
                    // compiles while receipt is a read-only property.
                    if (item.receipt != null) {
                        Text("Proof: ${item.receipt.filename}", color = Hotspot)
                    }
                }
            }
        }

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
            // A rejected expenditure keeps its inputs, including the chosen photo.
            if (vm.addProof(descripcion, gastoMonto, gastoFecha, foto)) {
                descripcion = ""
                gastoMonto = ""
                gastoFecha = ""
                foto = null
            }
        }

        val gastos = vm.proofs(clientName)
        Lista(gastos.isEmpty()) {
            items(gastos) { item ->
                Column(Modifier.fillMaxWidth().padding(16.dp)) {
                    Text("${item.description}: ${item.amount} | ${item.date}", style = Muestra)
                    if (item.photo != null) {
                        Text("Photo: ${item.photo.filename}", color = Hotspot)
                    }
                }
            }
        }
    }
}

/**
 * Renders a heading, one single-line field per entry in campos, the attachment row and a save
 * button. onSave is passed as the trailing lambda.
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
        for (campo in campos) {
            // keyboardType only selects the on-screen keyboard. Pasted or typed text is not
            // restricted, so amounts and dates reach the view model as raw strings.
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
            // Both buttons use weight 1f, so they split the row equally around the 8 dp spacer.
            OutlinedButton(onClick = onArchivo, modifier = Modifier.weight(1f)) {
                Text(if (archivo == null) "$texto" else "Seleccionado")
            }
            Spacer(Modifier.width(8.dp))
            OutlinedButton(onClick = onClear, modifier = Modifier.weight(1f)) {
                Text("Limpiar")
            }
        }
        if (archivo != null) {
            Text("Adjunto: $archivo", color = Hotspot, modifier = Modifier.padding(bottom = 8.dp))
        }
        Button(onClick = onSave, modifier = Modifier.fillMaxWidth()) {
            Text("Guardar")
        }
    }
}
