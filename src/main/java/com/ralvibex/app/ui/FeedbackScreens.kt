/*
 * Each of the three composable screens collects input, checks it when a button is tapped, logs a
 * short tag through AppLog and then hands off to another app through an Intent. Launch failures
 * are caught and turned into a text in vm.notice instead of throwing. SuggestScreen and BugScreen
 * both go through openEmail, which builds a send Intent and wraps it in a chooser; BugScreen also
 * attaches the log file. ContactScreen offers the same email path plus a WhatsApp link opened with
 * ACTION_VIEW. Form text lives in rememberSaveable state, so it survives configuration changes
 * such as rotation.
 */
package com.ralvibex.app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.ralvibex.app.RalvibexViewModel
import com.ralvibex.app.R
import com.ralvibex.app.diag.AppLog
import com.ralvibex.app.diag.ContactChris
import com.ralvibex.app.diag.CrashReports
import com.ralvibex.app.diag.Feedback
import com.ralvibex.app.text.LocaleManager
import java.io.File

// Feedback screens: suggestion (→ email), bug report (→ email with the log file
// attached) and contact (email or WhatsApp). Nothing is sent until the user
// taps a button and picks the app to send with.

private fun deviceInfo(context: Context) = Feedback.DeviceInfo(
    appVersion = "0.1.0",
    androidVersion = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})",
    model = "${Build.MANUFACTURER} ${Build.MODEL}".trim(),
    language = LocaleManager.current(context),
)

/** Opens an app chooser for sending an email with the destination pre-filled.
 *  Returns false when the chooser can't be started (caller shows a notice). */
private fun openEmail(context: Context, subject: String, body: String, attachment: File?): Boolean {
    // The "message/rfc822" type narrows the chooser toward email-capable apps; the recipient is
    // passed as a one-element array because EXTRA_EMAIL expects a String array.
    val intent = Intent(Intent.ACTION_SEND).setType("message/rfc822")
        .putExtra(Intent.EXTRA_EMAIL, arrayOf(Feedback.EMAIL))
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_TEXT, body)
    // The attachment is added only for an existing, non-empty file, so a missing or zero-length
    // log produces a plain email rather than an empty attachment.
    if (attachment != null && attachment.exists() && attachment.length() > 0L) {
        // getUriForFile throws when the file lies outside the paths shared by the provider with
        // authority "<packageName>.fileprovider"; runCatching then drops the attachment and the
        // email still opens without it.
        runCatching {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                context, "${context.packageName}.fileprovider", attachment))
            // The read grant lets the receiving app open the content URI, which it otherwise could
            // not read.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }
    // A null chooser title gives the system default. NEW_TASK lets startActivity work from a
    // non-Activity context. When no app can handle the intent, startActivity throws, and that
    // becomes false here.
    return runCatching {
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }.isSuccess
}

/**
 * The suggestion form allows sending when at least one of title or idea is non-blank. For example,
 * an empty title with the idea "dark mode" is accepted, while two whitespace-only fields set the
 * empty notice. No attachment is sent.
 */
@Composable
fun SuggestScreen(vm: RalvibexViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    var title by rememberSaveable { mutableStateOf("") }
    var idea by rememberSaveable { mutableStateOf("") }
    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 14.dp)) {
        TextButton(onClick = onBack) { Text(stringResource(R.string.action_back)) }
        ScreenHeader(stringResource(R.string.fb_suggest_title), stringResource(R.string.fb_suggest_hint))
        Field(stringResource(R.string.fb_title_field), title) { title = it }
        Field(stringResource(R.string.fb_desc_field), idea, minLines = 5) { idea = it }
        BigButton(stringResource(R.string.fb_send), onClick = {
            if (title.isBlank() && idea.isBlank()) {
                // The notice is set and the lambda returns early, so no log line is written and no
                // chooser opens.
                vm.notice = context.getString(R.string.fb_empty); return@BigButton
            }
            AppLog.log("feedback:suggest")
            val ok = openEmail(
                context,
                Feedback.suggestionSubject(title),
                Feedback.suggestionBody(title, idea, deviceInfo(context)),
                null,
            )
            if (!ok) vm.notice = context.getString(R.string.fb_no_email)
        })
        Spacer(Modifier.height(16.dp))
        HonestRuleCard()
    }
}

/**
 * The bug body combines the user's text, device info and CrashReports' last crash text, and the
 * AppLog file is attached when openEmail's checks pass. The subject uses the same DeviceInfo's
 * appVersion, so subject and body agree.
 */
@Composable
fun BugScreen(vm: RalvibexViewModel, prefill: String, onBack: () -> Unit) {
    val context = LocalContext.current
    // prefill is only the initial value: once the saved state exists, later changes to prefill do
    // not overwrite what the user typed.
    var what by rememberSaveable { mutableStateOf(prefill) }
    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 14.dp)) {
        TextButton(onClick = onBack) { Text(stringResource(R.string.action_back)) }
        ScreenHeader(stringResource(R.string.fb_bug_title), stringResource(R.string.fb_bug_hint))
        Field(stringResource(R.string.fb_bug_field), what, minLines = 3) { what = it }
        BigButton(stringResource(R.string.fb_send), onClick = {
            if (what.isBlank()) { vm.notice = context.getString(R.string.fb_empty); return@BigButton }
            AppLog.log("feedback:bug")
            val info = deviceInfo(context)
            val ok = openEmail(
                context,
                Feedback.bugSubject(info.appVersion),
                Feedback.bugBody(what, info, CrashReports.lastCrashText()),
                AppLog.logFile(),
            )
            if (!ok) vm.notice = context.getString(R.string.fb_no_email)
        })
        Spacer(Modifier.height(16.dp))
        HonestRuleCard()
    }
}

/**
 * Both contact messages carry the app version and the language read from LocaleManager on each
 * composition.
 */
@Composable
fun ContactScreen(vm: RalvibexViewModel, onClose: () -> Unit) {
    val context = LocalContext.current
    // BackHandler routes the system back gesture to onClose, matching the on-screen back button.
    BackHandler(onBack = onClose)
    val lang = LocaleManager.current(context)
    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 14.dp)) {
        TextButton(onClick = onClose) { Text(stringResource(R.string.action_back)) }
        ScreenHeader(stringResource(R.string.contact_title), stringResource(R.string.contact_intro))
        Text(stringResource(R.string.contact_anything), style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.padding(bottom = 12.dp))
        BigButton(stringResource(R.string.contact_email), onClick = {
            AppLog.log("contact:email")
            val ok = openEmail(context, ContactChris.subject(),
                ContactChris.emailBody("0.1.0", lang), null)
            if (!ok) vm.notice = context.getString(R.string.fb_no_email)
        })
        BigButton(stringResource(R.string.contact_whatsapp), modifier = Modifier.padding(top = 8.dp),
            outlined = true, onClick = {
            AppLog.log("contact:whatsapp")
            val url = ContactChris.whatsappUrl(ContactChris.whatsappText("0.1.0", lang))
            if (url == null) {
                // A null URL means no link could be built, so the user gets the "missing" notice
                // and no launch is attempted.
                vm.notice = context.getString(R.string.contact_whatsapp_missing)
            } else if (!runCatching {
                    // ACTION_VIEW lets whichever app handles the URL open it. A throwing launch,
                    // such as when no handler exists, is caught and becomes the "failed" notice
                    // below.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }.isSuccess) {
                vm.notice = context.getString(R.string.contact_whatsapp_failed)
            }
        })
        Text(stringResource(R.string.contact_privacy), style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(top = 12.dp))
        Text(stringResource(R.string.contact_not_emergency), style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(top = 8.dp))
        Spacer(Modifier.height(16.dp))
        HonestRuleCard()
    }
}
