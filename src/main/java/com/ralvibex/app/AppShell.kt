package com.ralvibex.app

import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralvibex.app.ui.Brand
import com.ralvibex.app.ui.RiskRed

/**
 * Top bar: the app title, and the two screens only it opens — the police card and
 * the contact screen. Each button closes the other screen, since contact covers police.
 */
@Composable
fun TopBar(vm: RalvibexViewModel) {
    Surface(color = MaterialTheme.colorScheme.surface) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                stringResource(R.string.app_name),
                style = MaterialTheme.typography.titleLarge,
                color = Brand.Gold,
                modifier = Modifier.weight(1f).semantics { heading() },
            )
            TextButton(onClick = { vm.showContact = false; vm.showPolice = true }) {
                Text(stringResource(R.string.police_button), color = RiskRed)
            }
            TextButton(onClick = { vm.showPolice = false; vm.showContact = true }) {
                Text(stringResource(R.string.contact_button))
            }
        }
    }
}

/** Bottom bar: the five tabs; a tap shows that tab's screen in place of police or contact. */
@Composable
fun BottomBar(vm: RalvibexViewModel) {
    NavigationBar {
        Tab.entries.forEach { tab ->
            NavigationBarItem(
                selected = vm.screen == tab.screen,
                onClick = { vm.showPolice = false; vm.showContact = false; vm.screen = tab.screen },
                icon = { Icon(tab.icon, contentDescription = null) },
                // One line at the small label size, so the longest label stays whole on a
                // 360dp-wide screen.
                label = {
                    Text(stringResource(tab.label), maxLines = 1, softWrap = false, letterSpacing = 0.sp,
                        style = MaterialTheme.typography.labelSmall)
                },
            )
        }
    }
}

/** The crash dialog's confirm label, in the language of [ctx]. */
@Composable
fun ConfirmLabel(ctx: Context) {
    Text(ctx.getString(R.string.crash_prompt_send))
}

/** The crash dialog's dismiss label, in the language of [ctx]. */
@Composable
fun DismissLabel(ctx: Context) {
    Text(ctx.getString(R.string.crash_prompt_later))
}
