/*
 * Collects the reusable Compose pieces the screens are built from: risk colors and their mappings
 * from the engine's levels, headings, buttons, text and date fields, banners, a read-aloud row, an
 * external-link block and a delete confirmation. Most pieces take plain strings from the caller. A
 * few resolve their own text through rememberTxt or stringResource, so the language they show
 * depends on the LocalContext and LocalConfiguration in force, and InLang swaps both to pin one
 * context. Text values are held by the caller; only small local flags for dialogs and link
 * failures live here. rememberSpeaker owns the Speaker lifecycle, and SpeakButton only calls into
 * the instance it is handed.
 */
package com.ralvibex.app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.ralvibex.app.R
import com.ralvibex.app.engine.RecruiterLevel
import com.ralvibex.app.engine.RiskLevel
import com.ralvibex.app.text.Txt
import com.ralvibex.app.text.txt
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * Shared building blocks for Ralvibex's screens.
 */

/** Colors for the levels: danger, warning, safe. */
val RiskRed = Color(0xFFFF7A6B)
/**
 * RiskAmber also marks the connection notice in WebLinkBlock, and RiskRed the open-failure note
 * and the delete button, so changing these recolors those pieces too.
 */
val RiskAmber = Color(0xFFFFC247)
val RiskGreen = Color(0xFF63D68F)

/** Minimum height for tappable controls. */
val TouchTarget = 64.dp

/**
 * The when is an expression over an enum, so adding a RiskLevel value stops compilation until it
 * gets a color here; recruiterColor below follows the same rule and reuses the same three colors.
 */
fun levelColor(l: RiskLevel): Color = when (l) {
    RiskLevel.HIGH -> RiskRed
    RiskLevel.MEDIUM -> RiskAmber
    RiskLevel.LOW -> RiskGreen
}

fun recruiterColor(l: RecruiterLevel): Color = when (l) {
    RecruiterLevel.LIKELY_SCAM -> RiskRed
    RecruiterLevel.WARNING -> RiskAmber
    RecruiterLevel.NO_FLAGS -> RiskGreen
}

/**
 * Resolves the localized text bundle for the current context. Resolved again when the
 * configuration changes.
 */
@Composable
fun rememberTxt(): Txt {
    // Only the configuration is the remember key, so the bundle is rebuilt when that key changes,
    // such as after a language change, but not when only the context does; InLang provides both
    // together so they stay in step.
    val context = LocalContext.current
    val config = LocalConfiguration.current
    return remember(config) { context.txt() }
}

/**
 * The caller's modifier is applied before the padding, and the heading role lets screen readers
 * jump between section titles.
 */
@Composable
fun SectionTitle(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        style = MaterialTheme.typography.titleLarge,
        color = Brand.Gold,
        modifier = modifier
            .padding(top = 6.dp, bottom = 4.dp)
            .semantics { heading() }
    )
}

/**
 * Large screen heading: a gold bar beside the title (marked as a heading), with a hint
 * below it.
 */
@Composable
fun ScreenHeader(title: String, hint: String) {
    // The row, spacers and hint are emitted as siblings with no container of their own, so the
    // caller must place this inside a Column for them to stack; inside a Box they would overlap.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Box(
            Modifier
                .width(7.dp)
                .height(40.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(Brand.Gold)
        )
        Spacer(Modifier.width(12.dp))
        Text(
            text = title,
            style = MaterialTheme.typography.headlineSmall,
            color = MaterialTheme.colorScheme.onBackground,
            modifier = Modifier.semantics { heading() }
        )
    }
    Spacer(Modifier.height(8.dp))
    Text(
        text = hint,
        style = MaterialTheme.typography.bodyLarge,
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
    Spacer(Modifier.height(16.dp))
}

/**
 * The card resolves its own text through rememberTxt, so it shows the language of the current
 * LocalContext rather than text passed in by the caller.
 */
@Composable
fun HonestRuleCard() {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer
        ),
        border = BorderStroke(1.5.dp, Brand.Gold.copy(alpha = 0.6f))
    ) {
        val t = rememberTxt()
        Column(Modifier.padding(18.dp)) {
            Text(
                t[R.string.honest_rule_short],
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.height(6.dp))
            Text(
                t[R.string.honest_rule],
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}

/** Big, full-width action button, always at least [TouchTarget] tall.
 *  Filled gold by default; [outlined] gives the outlined variant. */
@Composable
fun BigButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    outlined: Boolean = false,
    enabled: Boolean = true
) {
    // The caller's modifier comes first, then full width and the minimum height are appended, so
    // both variants share one sizing chain.
    val buttonModifier = modifier.fillMaxWidth().heightIn(min = TouchTarget)
    // Only the outlined variant is given a border, and goldBorder receives the enabled flag; the
    // filled variant relies on goldButtonColors alone.
    if (outlined) {
        OutlinedButton(
            onClick = onClick,
            modifier = buttonModifier,
            enabled = enabled,
            shape = ButtonShape,
            colors = tealButtonColors(),
            border = goldBorder(enabled)
        ) {
            Text(text, textAlign = TextAlign.Center, style = MaterialTheme.typography.labelLarge)
        }
    } else {
        Button(
            onClick = onClick,
            modifier = buttonModifier,
            enabled = enabled,
            shape = ButtonShape,
            colors = goldButtonColors()
        ) {
            Text(text, textAlign = TextAlign.Center, style = MaterialTheme.typography.labelLarge)
        }
    }
}

/** A full-width labeled text field; [numeric] switches to a decimal keyboard. */
@Composable
fun Field(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    minLines: Int = 1,
    numeric: Boolean = false,
    onChange: (String) -> Unit
) {
    // The field is fully controlled: it shows value and hands every edit to onChange unchanged, so
    // it only changes when the caller writes the new text back. numeric changes the keyboard only;
    // typed text is not filtered or parsed here.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        textStyle = MaterialTheme.typography.bodyLarge,
        keyboardOptions = if (numeric) KeyboardOptions(keyboardType = KeyboardType.Decimal)
        else KeyboardOptions.Default,
        minLines = minLines,
        modifier = modifier.fillMaxWidth().padding(vertical = 4.dp),
        shape = MaterialTheme.shapes.small,
        colors = fieldColors()
    )
}

/** A colored banner with a bold heading and an optional subtitle. */
@Composable
fun Banner(text: String, color: Color, subtitle: String? = null) {
    // One color drives the whole banner: a 16% alpha tint of it as the background, and the full
    // color for the text and the 2dp border.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = color.copy(alpha = 0.16f),
        contentColor = color,
        border = BorderStroke(2.dp, color)
    ) {
        Column(Modifier.padding(18.dp)) {
            Text(
                text, fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.semantics { heading() }
            )
            // A null subtitle drops the second line entirely, leaving only the heading.
            if (subtitle != null) {
                Text(subtitle, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}

/** A numbered step list; each line is formatted by the `step_numbered` resource. */
@Composable
fun NumberedSteps(steps: List<String>) {
    // Numbering starts at 1 because index 0 is passed as 1, and an empty list draws nothing. The
    // Texts are emitted without a container, so the caller's layout decides how they stack.
    steps.forEachIndexed { index, step ->
        Text(
            text = stringResource(R.string.step_numbered, index + 1, step),
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.padding(vertical = 5.dp)
        )
    }
}

/**
 * Reads text aloud, with a separate button to stop.
 *
 * [textToRead] is a lambda so the text is taken at the moment of the tap.
 */
@Composable
fun SpeakButton(textToRead: () -> String, speaker: Speaker) {
    // The weights split the width left after the 8dp gap 1.3 to 1.0, so the speak button takes
    // 1.3/2.3, about 57%, and the stop button about 43%.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The marker text is held to one line and the label to two with an ellipsis, so long
        // translations are cut off rather than wrapping further.
        OutlinedButton(
            onClick = { speaker.speak(textToRead()) },
            modifier = Modifier.weight(1.3f).heightIn(min = TouchTarget),
            shape = ButtonShape,
            colors = tealButtonColors(),
            border = goldBorder()
        ) {
            Text(
                stringResource(R.string.speak_bars),
                color = Brand.Gold,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            Spacer(Modifier.width(4.dp))
            Text(
                stringResource(R.string.speak_button),
                style = MaterialTheme.typography.labelLarge,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
        TextButton(
            onClick = { speaker.stop() },
            modifier = Modifier.weight(1.0f).heightIn(min = TouchTarget)
        ) {
            Text(
                stringResource(R.string.speak_stop),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelLarge,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Remembers one [Speaker] per locale and releases it when it leaves the composition.
 * [onUnavailable] is always the latest callback passed in.
 */
@Composable
fun rememberSpeaker(onUnavailable: () -> Unit): Speaker {
    val context = LocalContext.current
    // Only the first locale of the list is used, and it is the remember key: a locale change
    // builds a new Speaker, and the DisposableEffect keyed on that speaker then runs onDispose,
    // calling shutdown on the old one.
    val locale = LocalConfiguration.current.locales[0]
    // The Speaker keeps the wrapper lambda for its whole lifetime; reading report.value at call
    // time reaches the callback from the latest recomposition without rebuilding the Speaker.
    val report = rememberUpdatedState(onUnavailable)
    val speaker = remember(locale) { Speaker(context, locale) { report.value() } }
    DisposableEffect(speaker) {
        onDispose { speaker.shutdown() }
    }
    return speaker
}

/**
 * Renders [content] with [ctx] as the local context and its configuration, so text
 * inside resolves in that context's language.
 */
@Composable
fun InLang(ctx: Context, content: @Composable () -> Unit) {
    // Both locals are replaced together because text lookups inside read one or the other:
    // rememberTxt keys on LocalConfiguration, while stringResource goes through the context's
    // resources. Replacing only one would let them disagree.
    CompositionLocalProvider(
        LocalContext provides ctx,
        LocalConfiguration provides ctx.resources.configuration
    ) {
        content()
    }
}

/**
 * A link out to a web page: says a connection is needed, explains [whatNext], and opens
 * [url]. If nothing can open it, shows a failure note and calls [onFail].
 */
@Composable
fun WebLinkBlock(
    whatNext: String,
    button: String,
    url: String,
    onFail: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    val context = LocalContext.current
    // The failure flag uses plain remember, so it starts false again whenever the block re-enters
    // composition; it decides whether the red note below is shown.
    var broken by remember { mutableStateOf(false) }
    Column(modifier) {
        Text(
            stringResource(R.string.net_needed),
            style = MaterialTheme.typography.bodyMedium,
            color = RiskAmber,
            fontWeight = FontWeight.Bold
        )
        Text(
            whatNext,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(vertical = 4.dp)
        )
        BigButton(
            button,
            onClick = {
                try {
                    // Any exception from the start sets the flag and calls onFail, and a later
                    // successful tap clears the flag. Uri.parse does not validate its input, so a
                    // malformed url only shows up as a failed start here.
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                    broken = false
                } catch (e: Exception) {
                    broken = true
                    onFail()
                }
            },
            outlined = true,
            enabled = enabled
        )
        if (broken) {
            Text(
                stringResource(R.string.net_open_failed),
                style = MaterialTheme.typography.bodyMedium,
                color = RiskRed,
                modifier = Modifier.padding(top = 4.dp)
            )
        }
    }
}

/** Starts [intent]; returns false instead of throwing when it cannot be started. */
fun startOrFalse(context: Context, intent: Intent): Boolean = try {
    // NEW_TASK, so this also works from a non-activity context.
    context.startActivity(
        intent
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
    // This is reached only if startActivity returned normally. The flag added above stays set on
    // the caller's intent, since addFlags changes that object itself.
    true
} catch (e: Exception) {
    // Any Exception, not only a missing handler, yields false, so callers cannot tell the causes
    // apart.
    false
}

/**
 * A destructive action: a red text button, then a dialog asking for confirmation
 * before [onConfirm] runs.
 */
@Composable
fun ConfirmDeleteButton(
    label: String,
    onConfirm: () -> Unit,
    modifier: Modifier = Modifier
) {
    val ctx = LocalContext.current
    // rememberSaveable keeps the dialog open across configuration changes such as rotation.
    var askSure by rememberSaveable { mutableStateOf(false) }
    TextButton(
        onClick = { askSure = true },
        modifier = modifier.heightIn(min = TouchTarget)
    ) {
        Text(label, color = RiskRed, style = MaterialTheme.typography.labelLarge)
    }
    if (askSure) {
        // Title and text are wrapped in InLang with the context captured outside the dialog, so
        // they resolve against the same context and configuration as the button; the button labels
        // call ctx.txt() on that same context directly. Back or an outside tap only closes the
        // dialog, and confirm closes it before calling onConfirm.
        AlertDialog(
            onDismissRequest = { askSure = false },
            title = { InLang(ctx) { Text(rememberTxt()[R.string.confirm_delete_title]) } },
            text = { InLang(ctx) { Text(rememberTxt()[R.string.confirm_delete_text]) } },
            confirmButton = {
                TextButton(onClick = {
                    askSure = false
                    onConfirm()
                }) { Text(ctx.txt()[R.string.action_delete]) }
            },
            dismissButton = {
                TextButton(onClick = { askSure = false }) { Text(ctx.txt()[R.string.action_keep]) }
            }
        )
    }
}

/**
 * A date input: a text field holding an ISO date, a "today" button and a calendar
 * picker.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateField(
    label: String,
    value: String,
    onChange: (String) -> Unit
) {
    val ctx = LocalContext.current
    // Saved across configuration changes, like the delete dialog's flag.
    var showPicker by rememberSaveable { mutableStateOf(false) }
    // The text field stays free-form: the buttons below only ever write ISO yyyy-MM-dd strings
    // through onChange, but typed input is passed on as it is.
    Field(label, value, onChange = onChange)
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // LocalDate.now() uses the device's default time zone, so the button writes the local
        // calendar date.
        OutlinedButton(
            onClick = { onChange(LocalDate.now().toString()) },
            modifier = Modifier.heightIn(min = TouchTarget)
        ) { Text(rememberTxt()[R.string.date_today]) }
        OutlinedButton(
            onClick = { showPicker = true },
            modifier = Modifier.heightIn(min = TouchTarget)
        ) { Text(rememberTxt()[R.string.date_pick]) }
    }
    if (showPicker) {
        // The state is created inside the if, so it leaves composition when the dialog closes and
        // each opening starts with no selection; it is never set from value.
        val state = rememberDatePickerState()
        // Confirming with nothing selected only closes the dialog, because the let is skipped when
        // the millis are null. The picker itself is composed inside InLang, under the captured
        // context and its configuration.
        DatePickerDialog(
            onDismissRequest = { showPicker = false },
            confirmButton = {
                TextButton(onClick = {
                    showPicker = false
                    // The picker reports UTC midnight; the default timezone would shift
                    // the chosen date by a day for anyone not at offset zero.
                    state.selectedDateMillis?.let { millis ->
                        onChange(
                            Instant.ofEpochMilli(millis)
                                .atZone(ZoneOffset.UTC)
                                .toLocalDate()
                                .toString()
                        )
                    }
                }) { Text(ctx.txt()[R.string.date_ok]) }
            },
            dismissButton = {
                TextButton(onClick = { showPicker = false }) { Text(ctx.txt()[R.string.date_cancel]) }
            }
        ) { InLang(ctx) { DatePicker(state = state) } }
    }
}

/**
 * The banner at the top of the home screen: the launcher artwork over a turquoise
 * strip, with the tagline and subtitle beside the launcher mark.
 */
@Composable
fun HeroBanner() {
    // Children draw in order: the turquoise fill, the launcher background at 28% alpha, the
    // gradient, then the row. The clip on this Box crops all of them to the 24dp rounded shape.
    // The three gradient colors are spread evenly across the width, so the left half fades in and
    // the right half is solid 92% turquoise.
    Box(
        Modifier
            .fillMaxWidth()
            .height(128.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(Brand.Turquoise)
    ) {
        // Faint, cropped launcher background as a backdrop.
        Image(
            painter = painterResource(R.mipmap.ic_launcher_background),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .clearAndSetSemantics { },
            contentScale = ContentScale.Crop,
            alpha = 0.28f
        )
        // Fade from transparent to turquoise so the text stays readable.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            Color.Transparent,
                            Brand.Turquoise.copy(alpha = 0.92f),
                            Brand.Turquoise.copy(alpha = 0.92f)
                        )
                    )
                )
        )
        // The mark's layout box is 92dp, but the 1.45 scale draws it about 133dp square around the
        // same center. Centered in the 128dp height, it runs about 2.7dp past the top and bottom.
        // Starting after the 14dp padding, it reaches about 6.7dp past the left edge, where the
        // outer clip cuts it. On the right it overlaps the first 15dp or so of the text column,
        // which is drawn after it and stays on top.
        Row(
            Modifier
                .fillMaxSize()
                .padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Launcher mark, drawn larger than its layout box.
            Image(
                painter = painterResource(R.mipmap.ic_launcher_foreground),
                contentDescription = null,
                modifier = Modifier
                    .size(92.dp)
                    .graphicsLayer(scaleX = 1.45f, scaleY = 1.45f)
                    .clearAndSetSemantics { }
            )
            Column(
                Modifier.padding(start = 6.dp)
            ) {
                Text(
                    stringResource(R.string.hero_tagline),
                    color = Brand.GoldBright,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.ExtraBold
                )
                Text(
                    stringResource(R.string.hero_sub),
                    color = Brand.Cream,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}
