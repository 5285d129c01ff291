/*
 * Compose screens for a police-stop help view and a PIN-gated document vault, both reading and
 * writing state on the shared view model. PoliceScreen looks up the emergency contact by id and
 * offers dial buttons that go through dial, which opens the system dialer and reports failure
 * through vm.notice. Its navigation buttons first call onClose and then set vm.screen and
 * vm.moreView. DocumentsScreen shows one of four states in a fixed order: unacknowledged warning,
 * no PIN yet, locked, unlocked. Form input is kept in saveable local state and is cleared only
 * when the view model call returns true, and an attached but unsaved photo is deleted from
 * vm.photos when the screen goes away.
 */
package com.ralvibex.app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.ralvibex.app.RalvibexViewModel
import com.ralvibex.app.MoreView
import com.ralvibex.app.R
import com.ralvibex.app.Screen

/**
 * Pairs the stored type key with its label resource, and the list order is the order of the type
 * buttons. Lookups fall back to docs_type_other when a stored key is unknown, so "VISA" shows the
 * visa label and an unlisted key such as "CARD" shows the same label as "OTHER".
 */
private val DOC_TYPES = listOf(
    "PASSPORT" to R.string.docs_type_passport,
    "VISA" to R.string.docs_type_visa,
    "PERMIT" to R.string.docs_type_permit,
    "LICENSE" to R.string.docs_type_license,
    "OTHER" to R.string.docs_type_other,
)

/** A short PIN field: digits only, at most 8, masked, with a numeric password keyboard. */
@Composable
private fun PinField(label: String, value: String, onChange: (String) -> Unit) {
    // An edit that breaks a rule is dropped whole rather than trimmed: pasting "123456789" or
    // "12a" leaves the old value unchanged. An empty string passes, because all() is true on empty
    // input, so clearing the field still works.
    OutlinedTextField(
        value = value,
        onValueChange = { v -> if (v.length <= 8 && v.all { it.isDigit() }) onChange(v) },
        label = { Text(label) },
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.NumberPassword,
        ),
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        textStyle = MaterialTheme.typography.bodyLarge,
    )
}

/** Police-stop view: an info card and quick dial buttons; back closes it. */
@Composable
fun PoliceScreen(vm: RalvibexViewModel, onClose: () -> Unit) {
    // Held for dial, which needs a Context to start the dialer intent and to read the failure
    // message.
    val context = LocalContext.current
    // System back closes this view through onClose instead of doing the default back action.
    BackHandler(onBack = onClose)
    // Null when no contact's id equals emergencyContactId, which switches the view to the
    // pick-a-contact branch below.
    val em = vm.contacts.firstOrNull { it.id == vm.emergencyContactId }

    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 14.dp)) {
        TextButton(onClick = onClose) { Text(stringResource(R.string.notice_dismiss)) }
        ScreenHeader(stringResource(R.string.police_title), stringResource(R.string.police_hint))

        Card(
            Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
        ) {
            Column(Modifier.padding(20.dp)) {
                Text(
                    stringResource(R.string.kyr_en_1),
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        Text(
            stringResource(R.string.police_card_note),
            modifier = Modifier.padding(vertical = 10.dp),
            style = MaterialTheme.typography.bodyMedium,
        )
        Text(stringResource(R.string.police_tip), style = MaterialTheme.typography.bodyMedium)

        Spacer(Modifier.height(14.dp))
        if (em != null) {
            BigButton(
                stringResource(R.string.police_call_contact, em.name),
                onClick = { dial(context, vm, em.e164) },
            )
        } else {
            Text(stringResource(R.string.police_no_contact), style = MaterialTheme.typography.bodyLarge)
            // Closes this view, then routes to the MORE screen with the Family subview so the user
            // can choose a contact.
            BigButton(
                stringResource(R.string.police_pick_contact),
                onClick = {
                    onClose()
                    vm.screen = Screen.MORE
                    vm.moreView = MoreView.Family
                },
                modifier = Modifier.padding(top = 6.dp),
                outlined = true,
            )
        }
        // Goes through ACTION_DIAL, which opens the dialer with the number filled in rather than
        // placing the call.
        BigButton(
            stringResource(R.string.police_call_911),
            onClick = { dial(context, vm, "911") },
            modifier = Modifier.padding(top = 8.dp),
            outlined = true,
        )
        Text(
            stringResource(R.string.police_dial_note),
            modifier = Modifier.padding(top = 4.dp),
            style = MaterialTheme.typography.bodySmall,
        )

        // Same routing as the pick-contact button, but to the Documents subview.
        BigButton(
            stringResource(R.string.police_docs_button),
            onClick = {
                onClose()
                vm.screen = Screen.MORE
                vm.moreView = MoreView.Documents
            },
            modifier = Modifier.padding(top = 14.dp),
            outlined = true,
        )
        Spacer(Modifier.height(16.dp))
        HonestRuleCard()
    }
}

/** PIN-protected document vault: warning, PIN setup, unlock, then the document list. */
@Composable
fun DocumentsScreen(vm: RalvibexViewModel, onBack: () -> Unit) {
    // Captured at screen level so the reset dialog below can use this context for its texts.
    val langCtx = LocalContext.current
    // Reading the tick makes the screen recompose when the vault changes.
    @Suppress("UNUSED_EXPRESSION") vm.vaultTick

    // The PIN and form fields use rememberSaveable, so typed input and the selected type survive
    // an activity recreation.
    var pin by rememberSaveable { mutableStateOf("") }
    var pin2 by rememberSaveable { mutableStateOf("") }
    var type by rememberSaveable { mutableStateOf("PASSPORT") }
    var label by rememberSaveable { mutableStateOf("") }
    var photo by rememberSaveable { mutableStateOf<String?>(null) }
    // Holds the id of the single expanded document, so expanding one card collapses any other.
    var viewing by rememberSaveable { mutableStateOf<Long?>(null) }
    // Plain remember, so a recreation closes the reset dialog instead of restoring it.
    var confirmReset by remember { mutableStateOf(false) }

    // The view's context is the activity, which tells a recreation from leaving the screen.
    val activity = LocalView.current.context as? Activity
    // Releases a photo that was attached but not saved when the screen goes away. A recreation
    // (a rotation, say) keeps it, because the saveable photo comes back attached.
    DisposableEffect(Unit) {
        // If the context is not an Activity, activity is null and the != true test passes, so the
        // photo is deleted. After a successful save, photo is already null and nothing is deleted.
        onDispose { if (activity?.isChangingConfigurations != true) photo?.let { vm.photos.delete(it) } }
    }

    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 14.dp)) {
        TextButton(onClick = onBack) { Text(stringResource(R.string.action_back)) }
        ScreenHeader(stringResource(R.string.docs_title), stringResource(R.string.docs_hint))

        // The warning is checked first, so PIN setup is only reachable after
        // acknowledgeVaultWarning changes vaultWarningAcknowledged.
        if (!vm.vaultWarningAcknowledged) {
            Card(
                Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer),
            ) {
                Column(Modifier.padding(20.dp)) {
                    Text(
                        stringResource(R.string.docs_warning_title),
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        stringResource(R.string.docs_warning_body),
                        modifier = Modifier.padding(top = 10.dp),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            BigButton(stringResource(R.string.docs_warning_ack), onClick = { vm.acknowledgeVaultWarning() })
        } else if (!vm.vaultHasPin) {
            SectionTitle(stringResource(R.string.docs_pin_create_title))
            PinField(stringResource(R.string.docs_pin_enter), pin) { pin = it }
            PinField(stringResource(R.string.docs_pin_confirm), pin2) { pin2 = it }
            Text(
                stringResource(R.string.docs_pin_note),
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(8.dp))
            // Both entries go to createVaultPin. On false the fields keep their text so the user
            // can correct it.
            BigButton(stringResource(R.string.docs_pin_save), onClick = {
                if (vm.createVaultPin(pin, pin2)) {
                    pin = ""
                    pin2 = ""
                }
            })
        } else if (!vm.vaultUnlocked) {
            PinField(stringResource(R.string.docs_pin_enter), pin) { pin = it }
            // A failed unlock keeps the typed PIN in the field, and a successful one clears it.
            BigButton(stringResource(R.string.docs_unlock), onClick = {
                if (vm.unlockVault(pin)) pin = ""
            })
            // Only opens the confirmation dialog. resetVault runs from the dialog's confirm
            // button.
            TextButton(onClick = { confirmReset = true }) { Text(stringResource(R.string.docs_reset)) }
        } else {
            Text(
                stringResource(R.string.docs_encrypted_note),
                style = MaterialTheme.typography.bodyMedium,
            )
            // Clearing viewing means the next unlock shows every document collapsed, with no image
            // decoded.
            BigButton(
                stringResource(R.string.docs_lock_now),
                modifier = Modifier.padding(vertical = 6.dp),
                outlined = true,
                onClick = {
                    vm.lockVault()
                    viewing = null
                },
            )

            Spacer(Modifier.height(8.dp))
            if (vm.vaultDocs.isEmpty()) {
                Text(stringResource(R.string.docs_empty), style = MaterialTheme.typography.bodyLarge)
            }
            vm.vaultDocs.forEach { d ->
                Card(Modifier.fillMaxWidth().padding(vertical = 5.dp)) {
                    Column(Modifier.padding(14.dp)) {
                        // The title is the type label plus the user's label when it is not blank.
                        // A visa labelled "Home" reads as the visa label followed by " · Home". A
                        // label of only spaces adds nothing.
                        Text(
                            stringResource(
                                DOC_TYPES.firstOrNull { it.first == d.type }?.second
                                    ?: R.string.docs_type_other,
                            ) + (if (d.label.isBlank()) "" else " · ${d.label}"),
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                        if (viewing != d.id) {
                            TextButton(onClick = { viewing = d.id }) {
                                Text(stringResource(R.string.docs_view))
                            }
                        } else {
                            // Decrypted and decoded only while this document is shown.
                            val bmp = remember(d.id) {
                                // Cached per document id while this branch stays composed and
                                // dropped when the card collapses. A null from readVaultDoc, a
                                // null decode or a thrown exception all end as null and show the
                                // error text.
                                vm.readVaultDoc(d)?.let { bytes ->
                                    runCatching {
                                        // An inSampleSize of 2 halves each dimension, so a
                                        // 4000×3000 photo decodes at 2000×1500, a quarter of the
                                        // pixels.
                                        val o = BitmapFactory.Options().apply { inSampleSize = 2 }
                                        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, o)
                                            ?.asImageBitmap()
                                    }.getOrNull()
                                }
                            }
                            if (bmp != null) {
                                Image(
                                    bitmap = bmp,
                                    contentDescription = stringResource(
                                        DOC_TYPES.firstOrNull { it.first == d.type }?.second
                                            ?: R.string.docs_type_other,
                                    ),
                                    modifier = Modifier.fillMaxWidth().heightIn(max = 320.dp),
                                    contentScale = ContentScale.Fit,
                                )
                            } else {
                                Text(
                                    stringResource(R.string.docs_error),
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                            TextButton(onClick = { viewing = null }) {
                                Text(stringResource(R.string.docs_hide))
                            }
                        }
                        // Delete is offered whether or not the card is expanded, and it acts only
                        // after ConfirmDeleteButton's confirmation.
                        ConfirmDeleteButton(stringResource(R.string.docs_delete), onConfirm = { vm.deleteVaultDoc(d) })
                    }
                }
            }

            Spacer(Modifier.height(16.dp))
            SectionTitle(stringResource(R.string.docs_add))
            Text(stringResource(R.string.docs_type_label), style = MaterialTheme.typography.bodyLarge)
            // The selected type's button is drawn filled and every other type's button is
            // outlined. Tapping a button only changes the local type.
            DOC_TYPES.forEach { (key, res) ->
                BigButton(
                    stringResource(res),
                    modifier = Modifier.padding(vertical = 2.dp),
                    outlined = type != key,
                    onClick = { type = key },
                )
            }
            Field(stringResource(R.string.docs_label), label) { label = it }
            PhotoAttach(stringResource(R.string.docs_photo), vm.photos, photo) { photo = it }
            // On success the photo and label are cleared and the chosen type is kept. Setting
            // photo to null also stops the dispose step from deleting the saved photo.
            BigButton(stringResource(R.string.docs_save), onClick = {
                if (vm.addVaultDoc(type, label, photo)) {
                    photo = null
                    label = ""
                }
            })
        }
        Spacer(Modifier.height(16.dp))
        HonestRuleCard()
    }

    // Drawn outside the Column, so the dialog overlays the whole screen. Only the locked branch's
    // reset button sets confirmReset.
    if (confirmReset) {
        AlertDialog(
            onDismissRequest = { confirmReset = false },
            confirmButton = {
                // Dialog content uses the app language context.
                TextButton(onClick = {
                    confirmReset = false
                    vm.resetVault()
                }) { Text(langCtx.getString(R.string.action_delete)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmReset = false }) {
                    Text(langCtx.getString(R.string.action_keep))
                }
            },
            title = { InLang(langCtx) { Text(stringResource(R.string.docs_reset)) } },
            text = { InLang(langCtx) { Text(stringResource(R.string.docs_reset_text)) } },
        )
    }
}

/**
 * Builds a tel: URI from the raw number, so "911" becomes "tel:911" and an E.164 value such as
 * "+15551234567" becomes "tel:+15551234567". When startOrFalse returns false, the failure is shown
 * by setting vm.notice.
 */
private fun dial(context: Context, vm: RalvibexViewModel, number: String) {
    val opened = startOrFalse(context, Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    if (!opened) vm.notice = context.getString(R.string.intent_failed)
}
