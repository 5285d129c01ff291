/*
 * MyHomeScreen edits one saved home label and address. It asks the view model to load on entry,
 * mirrors vm.home into two editable fields, and hands the typed text to vm.saveHome. Only while
 * vm.home is non-null does it offer to show the address to a driver, by setting vm.showDriver, or
 * to delete it through a confirm button. DriverDisplay shows a given address full screen and
 * leaves through onClose, from its button or from system Back.
 */
package com.ralvibex.app.ui

import androidx.activity.compose.BackHandler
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralvibex.app.R
import com.ralvibex.app.RalvibexViewModel

/**
 * My home: a short label and the address, saved encrypted on this phone. Once saved
 * it can be shown to a driver in large type, or deleted after a confirmation.
 */
@Composable
fun MyHomeScreen(vm: RalvibexViewModel, onBack: () -> Unit) {
    // Keyed on Unit, so the load runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { vm.loadHome() }
    val home = vm.home
    // Keyed on the saved address, so the fields follow a load, a save or a delete.
    var label by rememberSaveable(home) { mutableStateOf(home?.label.orEmpty()) }
    // Both fields reset to the stored value whenever home changes, which drops any unsaved typing;
    // after a delete home is null and both fields become empty.
    var address by rememberSaveable(home) { mutableStateOf(home?.address.orEmpty()) }

    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 14.dp)) {
        TextButton(onClick = onBack) { Text(stringResource(R.string.action_back)) }
        ScreenHeader(stringResource(R.string.home_title), stringResource(R.string.home_hint))

        Text(stringResource(R.string.home_write), style = MaterialTheme.typography.bodyMedium)
        Field(stringResource(R.string.home_label_field), label, onChange = { label = it })
        Field(stringResource(R.string.home_address_field), address, minLines = 3, onChange = { address = it })
        // Saves whatever the fields hold at tap time, empty text included; FamilyHomeTest expects
        // an empty save to be refused with a message.
        BigButton(stringResource(R.string.home_save), { vm.saveHome(label, address) }, Modifier.padding(top = 8.dp))

        // Only a saved address can be shown or deleted.
        if (home != null) {
            // Only sets vm.showDriver; no address is passed from here.
            BigButton(
                stringResource(R.string.home_show_driver),
                { vm.showDriver = true },
                Modifier.padding(top = 8.dp),
                true,
            )
            // The delete goes through a confirmation; once vm.home turns null this whole block
            // disappears and the fields clear.
            ConfirmDeleteButton(stringResource(R.string.home_delete), { vm.deleteHome() })
            Text(
                stringResource(R.string.home_delete_note),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

        Spacer(Modifier.height(16.dp))
        Text(stringResource(R.string.home_privacy), style = MaterialTheme.typography.bodyMedium)
        Text(
            stringResource(R.string.home_encrypted),
            modifier = Modifier.padding(top = 6.dp),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * The address in very large black type on white, to show a driver. Close and system
 * Back both call [onClose].
 */
@Composable
fun DriverDisplay(address: String, onClose: () -> Unit) {
    // Registered only while the display is composed, so system Back closes it instead of being
    // handled further up.
    BackHandler(onBack = onClose)
    // Read here because stringResource is composable and cannot be called inside the semantics
    // block.
    val cd = stringResource(R.string.home_driver_cd)
    // Fixed white and black rather than theme colors, so the contrast stays the same in dark mode.
    Surface(
        modifier = Modifier.fillMaxSize().semantics { contentDescription = cd },
        color = Color.White,
        contentColor = Color.Black,
    ) {
        // Scrolls, so a long address at this size can still reach the close button.
        Column(Modifier.verticalScroll(rememberScrollState()).padding(24.dp)) {
            Text(address, fontSize = 44.sp, lineHeight = 54.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(32.dp))
            BigButton(stringResource(R.string.home_driver_close), onClose)
        }
    }
}
