package com.ralvibex.app

import android.content.Context
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ralvibex.app.diag.AppLog
import com.ralvibex.app.diag.CrashReports
import com.ralvibex.app.preview.PreviewInfo
import com.ralvibex.app.preview.PreviewPolicy
import com.ralvibex.app.text.LocaleManager
import com.ralvibex.app.ui.DriverDisplay
import com.ralvibex.app.ui.ExpiredScreen
import com.ralvibex.app.ui.LanguageChooser
import com.ralvibex.app.ui.RalvibexTheme
import com.ralvibex.app.ui.InLang
import com.ralvibex.app.ui.PreviewShell
import kotlinx.coroutines.delay

/**
 * When there is no owner, the spread adds nothing and the outer value stays in effect.
 */
private fun registryProviders(owner: ActivityResultRegistryOwner?): Array<ProvidedValue<*>> =
    if (owner == null) emptyArray() else arrayOf(LocalActivityResultRegistryOwner provides owner)

@Composable
fun RalvibexApp(
    preview: PreviewInfo = PreviewInfo.fromBuildConfig(),
    clock: () -> Long = { System.currentTimeMillis() },
) {
    val base = LocalContext.current
    // Grab the activity's registry owner here so it can be re-provided below the
    // locale wrappers.
    val registryOwner = LocalActivityResultRegistryOwner.current
    // App-level language override. null = show the startup language picker.
    var lang by remember { mutableStateOf(LocaleManager.saved(base)) }
    val code = lang
    // Preview builds record their first launch (persisted); PreviewInfo has no field for it, so
    // the window stays the build's own and the expiry check stays in force. Off whenever the
    // build isn't a preview.
    val previewPrefs = base.applicationContext.getSharedPreferences("ralvibex", Context.MODE_PRIVATE)
    // Non-preview builds come back unchanged and never touch the preferences.
    val resolvedPreview = remember(preview) {
        if (!preview.isPreview) preview else {
            // A stored 0 counts as unset, so the first launch records anchorMs if it is positive,
            // else the clock, and every later launch reuses that value.
            previewPrefs.getLong("preview_first_opened", 0L).takeIf { it != 0L }
                ?: (if (preview.anchorMs > 0) preview.anchorMs else clock()).also {
                    previewPrefs.edit().putLong("preview_first_opened", it).apply()
                }
            preview
        }
    }
    // Read the clock once, check expiry against the last seen time, then store the
    // effective now as the new last seen time.
    val expired = remember(resolvedPreview) {
        // The clock is read once so the expiry check and the stored last-seen time use the same
        // instant.
        val now = clock()
        // The previous last-seen value must be read before it is overwritten below, or the check
        // would compare now against itself.
        val exp = PreviewPolicy.isExpired(resolvedPreview, now, previewPrefs.getLong("preview_last_seen", 0L))
        previewPrefs.edit().putLong("preview_last_seen",
            PreviewPolicy.effectiveNow(now, previewPrefs.getLong("preview_last_seen", 0L))).apply()
        exp
    }
    if (expired) {
        // No language may have been chosen yet, so this falls back to "es". The activity registry
        // is not re-provided on this branch.
        val ctx = remember(code) { LocaleManager.wrap(base, code ?: "es") }
        CompositionLocalProvider(
            LocalContext provides ctx,
            LocalConfiguration provides ctx.resources.configuration,
        ) {
            RalvibexTheme { ExpiredScreen(resolvedPreview) }
        }
        return
    }
    // No language chosen yet -> first-run language picker.
    if (code == null) {
        // Unkeyed because this branch only runs while code is null, so the wrapped language is
        // always "es".
        val ctx = remember { LocaleManager.wrap(base, "es") }
        CompositionLocalProvider(
            LocalContext provides ctx,
            LocalConfiguration provides ctx.resources.configuration,
            *registryProviders(registryOwner),
        ) {
            // The chosen language is saved, so the next start skips the picker.
            RalvibexTheme { LanguageChooser { LocaleManager.save(base, it); lang = it } }
        }
        return
    }
    // Re-wraps only when code changes, so a new language gives a fresh context and configuration.
    val ctx = remember(code) { LocaleManager.wrap(base, code) }
    CompositionLocalProvider(
        LocalContext provides ctx,
        LocalConfiguration provides ctx.resources.configuration,
        *registryProviders(registryOwner),
    ) {
        // A language chosen in Settings is saved too, for the next start and LocaleManager.wrapped.
        PreviewShell(resolvedPreview) { RalvibexMain { it?.let { c -> LocaleManager.save(base, c) }; lang = it } }
    }
}

@Composable
fun RalvibexMain(onLanguage: (String?) -> Unit) {
    val context = LocalContext.current.applicationContext
    val vm: RalvibexViewModel = viewModel(factory = RalvibexViewModel.factory(context))
    // Let the view model change the app language through the app-level state.
    vm.languageSetter = onLanguage

    // Breadcrumb every screen change.
    LaunchedEffect(vm.screen) { AppLog.log("screen:${vm.screen.name}") }

    // If the last session crashed, offer to send a report. Marked handled either way.
    var crash by remember { mutableStateOf(CrashReports.pending()) }
    // The locale-wrapped context is captured here and handed to the dialog slots through InLang.
    val langCtx = LocalContext.current
    if (crash != null) {
        AlertDialog(
            onDismissRequest = { crash = null; CrashReports.markHandled() },
            title = { InLang(langCtx) { Text(stringResource(R.string.crash_prompt_title)) } },
            text = { InLang(langCtx) { Text(stringResource(R.string.crash_prompt_body)) } },
            confirmButton = {
                TextButton(onClick = {
                    crash = null; CrashReports.markHandled()
                    // Open the Bug screen with a prefilled text.
                    vm.bugPrefill = langCtx.getString(R.string.crash_prefill)
                    vm.screen = Screen.MORE; vm.moreView = MoreView.Bug
                }) { ConfirmLabel(langCtx) }
            },
            dismissButton = {
                TextButton(onClick = { crash = null; CrashReports.markHandled() }) {
                    DismissLabel(langCtx)
                }
            },
        )
    }

    // Clear a notice 8 seconds after it appears.
    LaunchedEffect(vm.notice) {
        // A new notice restarts this effect and cancels the pending delay, so each notice gets a
        // full 8 seconds.
        if (vm.notice != null) { delay(8000); vm.notice = null }
    }

    RalvibexTheme {
        val driverAddress = vm.home?.address
        // If home or its address is null, the Scaffold is shown even while showDriver is true.
        if (vm.showDriver && driverAddress != null) {
            DriverDisplay(driverAddress) { vm.showDriver = false }
        } else {
            Scaffold(
                topBar = { TopBar(vm) },
                bottomBar = { BottomBar(vm) },
                containerColor = MaterialTheme.colorScheme.background,
            ) { padding: PaddingValues ->
                RalvibexMainPaddingContent(vm).invoke(padding)
            }
        }
    }
}

@Composable
fun NoticeBanner(message: String, onDismiss: () -> Unit) {
    Card(
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.tertiaryContainer),
        // Announce the notice to screen readers as a polite live region.
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .semantics {
                liveRegion = LiveRegionMode.Polite
            },
    ) {
        Row(
            Modifier.padding(start = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                message,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.weight(1f).padding(vertical = 10.dp),
            )
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.notice_dismiss)) }
        }
    }
}
