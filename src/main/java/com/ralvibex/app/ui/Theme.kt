package com.ralvibex.app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Shapes
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Dark scheme built from the brand palette: gold primary, turquoise secondary. */
private val RalvibexDark = darkColorScheme(
    primary = Brand.Gold,
    onPrimary = Brand.OnGold,
    primaryContainer = Brand.Turquoise,
    onPrimaryContainer = Brand.Cream,
    secondary = Brand.TurquoiseBright,
    onSecondary = Color(0xFF00212A),
    secondaryContainer = Brand.TurquoiseMid,
    onSecondaryContainer = Brand.Cream,
    tertiary = Brand.GoldBright,
    onTertiary = Brand.OnGold,
    tertiaryContainer = Brand.GoldDark,
    onTertiaryContainer = Color(0xFFFFE3A0),
    error = Color(0xFFFF7A6B),
    onError = Color(0xFF3B0A05),
    errorContainer = Color(0xFF5A1D18),
    onErrorContainer = Color(0xFFFFDAD4),
    background = Brand.Night,
    onBackground = Color(0xFFF4EBD8),
    surface = Color(0xFF0C242B),
    onSurface = Color(0xFFF4EBD8),
    surfaceVariant = Color(0xFF14343E),
    onSurfaceVariant = Color(0xFFD3DEDC),
    surfaceContainerLowest = Color(0xFF061519),
    surfaceContainerLow = Color(0xFF0C252D),
    surfaceContainer = Color(0xFF0F2D36),
    surfaceContainerHigh = Color(0xFF12353F),
    surfaceContainerHighest = Color(0xFF17404B),
    outline = Color(0xFF5FA3B5),
    outlineVariant = Color(0xFF2C5663),
)

/** Bigger-than-usual type scale: larger sizes, heavier weights, more leading. */
private val BigType = Typography(
    headlineMedium = TextStyle(fontWeight = FontWeight.ExtraBold, fontSize = 34.sp, lineHeight = 42.sp),
    headlineSmall = TextStyle(fontWeight = FontWeight.ExtraBold, fontSize = 30.sp, lineHeight = 38.sp),
    titleLarge = TextStyle(fontWeight = FontWeight.Bold, fontSize = 24.sp, lineHeight = 32.sp),
    titleMedium = TextStyle(fontWeight = FontWeight.Bold, fontSize = 20.sp, lineHeight = 28.sp),
    bodyLarge = TextStyle(fontSize = 20.sp, lineHeight = 30.sp),
    bodyMedium = TextStyle(fontSize = 19.sp, lineHeight = 28.sp),
    bodySmall = TextStyle(fontSize = 16.sp, lineHeight = 23.sp),
    labelLarge = TextStyle(fontWeight = FontWeight.ExtraBold, fontSize = 20.sp, lineHeight = 26.sp),
    labelMedium = TextStyle(fontWeight = FontWeight.Bold, fontSize = 15.sp, lineHeight = 20.sp),
)

private val RalvibexShapes = Shapes(
    extraSmall = RoundedCornerShape(8.dp),
    small = RoundedCornerShape(14.dp),
    medium = RoundedCornerShape(20.dp),
    large = RoundedCornerShape(28.dp),
    extraLarge = RoundedCornerShape(36.dp),
)

/**
 * At 18 dp this falls between small (14) and medium (20) and is not one of the Shapes slots, so it
 * applies only where passed explicitly; editing RalvibexShapes leaves it unchanged.
 */
val ButtonShape = RoundedCornerShape(18.dp)

/**
 * The scheme is always RalvibexDark; there is no light variant and the system dark-mode setting is
 * not consulted.
 */
@Composable
fun RalvibexTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = RalvibexDark,
        typography = BigType,
        shapes = RalvibexShapes,
        content = content,
    )
}

/**
 * Enabled colors use Brand directly and stay gold whatever scheme is active; only the disabled
 * colors follow the scheme.
 */
@Composable
fun goldButtonColors(): ButtonColors = ButtonDefaults.buttonColors(
    containerColor = Brand.Gold,
    contentColor = Brand.OnGold,
    disabledContainerColor = MaterialTheme.colorScheme.outlineVariant,
    disabledContentColor = MaterialTheme.colorScheme.onSurfaceVariant,
)

/**
 * outlinedButtonColors is given a filled container here, so the button renders teal-filled rather
 * than transparent. The colors come from the current scheme, so they only match RalvibexDark when
 * called inside RalvibexTheme.
 */
@Composable
fun tealButtonColors(): ButtonColors = ButtonDefaults.outlinedButtonColors(
    containerColor = MaterialTheme.colorScheme.secondaryContainer,
    contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
    disabledContainerColor = MaterialTheme.colorScheme.surfaceContainerLow,
    disabledContentColor = MaterialTheme.colorScheme.onSurfaceVariant,
)

/**
 * This function is not composable, so it cannot read MaterialTheme; the disabled border repeats
 * outlineVariant from RalvibexDark as a literal and must be changed alongside it.
 */
fun goldBorder(enabled: Boolean = true): BorderStroke =
    BorderStroke(2.dp, if (enabled) Brand.Gold else Color(0xFF2C5663))

/** Text-field colors: gold focus ring and cursor. */
@Composable
fun fieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedContainerColor = MaterialTheme.colorScheme.surfaceContainerLow,
    unfocusedContainerColor = MaterialTheme.colorScheme.surfaceContainerLow,
    cursorColor = Brand.Gold,
    focusedBorderColor = Brand.Gold,
    unfocusedBorderColor = MaterialTheme.colorScheme.outline,
    focusedLabelColor = Brand.Gold,
    unfocusedLabelColor = MaterialTheme.colorScheme.onSurfaceVariant,
)
