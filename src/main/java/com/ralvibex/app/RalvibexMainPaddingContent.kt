/*
 * Fills the padded content area given as PaddingValues with a column: an optional dismissible
 * notice banner on top, then a box taking the remaining height that shows one screen picked from
 * view-model state. Contact and police overlays take priority over the screen named by vm.screen,
 * and each overlay's close callback clears only its own flag, so the box falls back to vm.screen.
 */
package com.ralvibex.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ralvibex.app.ui.AlertsScreen
import com.ralvibex.app.ui.CheckScreen
import com.ralvibex.app.ui.ContactScreen
import com.ralvibex.app.ui.HelpScreen
import com.ralvibex.app.ui.MoreScreen
import com.ralvibex.app.ui.PoliceScreen
import com.ralvibex.app.ui.RecruiterScreen

internal class RalvibexMainPaddingContent(
    private val vm: RalvibexViewModel
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(pad: PaddingValues) {
        Column(
            Modifier
                .padding(pad)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            vm.notice?.let { msg ->
                val onDismiss = remember(vm) { { vm.notice = null } }
                NoticeBanner(msg, onDismiss)
            }
            // weight(1f) gives the box all height left after the banner.
            Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                when {
                    // Contact is checked first, so if both flags are set, police appears only
                    // after contact closes.
                    vm.showContact -> {
                        val onClose = remember(vm) { { vm.showContact = false } }
                        ContactScreen(vm, onClose)
                    }
                    vm.showPolice -> {
                        val onClose = remember(vm) { { vm.showPolice = false } }
                        PoliceScreen(vm, onClose)
                    }
                    else -> when (vm.screen) {
                        Screen.CHECK -> CheckScreen(vm)
                        Screen.ALERTS -> AlertsScreen(vm)
                        Screen.RECRUITER -> RecruiterScreen(vm)
                        Screen.HELP -> HelpScreen(vm)
                        Screen.MORE -> MoreScreen(vm)
                    }
                }
            }
        }
    }
}
