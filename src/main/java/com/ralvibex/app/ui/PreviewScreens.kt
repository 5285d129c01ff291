/*
 * Two composables render preview-build UI from a PreviewInfo passed in, and neither holds state of
 * its own. PreviewShell puts the caller's content in a column and adds a label strip above it only
 * when isPreview is true. ExpiredScreen shows a full-screen message instead of any content. Which
 * of the two is shown is left to the caller.
 */
package com.ralvibex.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ralvibex.app.R
import com.ralvibex.app.preview.PreviewInfo

/**
 * Envoltorio de preview que ENVUELVE el contenido dado. En builds de preview
 * muestra una barra superior cuyo texto cambia segun [PreviewInfo.isGeneric]
 * (individual o genérica); el contenido ocupa el resto del alto.
 */
@Composable
fun PreviewShell(preview: PreviewInfo, content: @Composable () -> Unit) {
    Column(modifier = Modifier.fillMaxSize()) {
        // When isPreview is false no strip is composed, so the content Box below gets the whole
        // height.
        if (preview.isPreview) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.tertiaryContainer)
                    .padding(horizontal = 12.dp, vertical = 3.dp),
            ) {
                // Generic builds pass only anchorDate(), while other builds pass tester and
                // buildDate() in that order. The argument order must match the placeholders in
                // each string resource.
                val label =
                    if (preview.isGeneric) stringResource(R.string.preview_badge_generic, preview.anchorDate())
                    else stringResource(R.string.preview_badge, preview.tester, preview.buildDate())
                Text(
                    text = label,
                    modifier = Modifier.align(Alignment.Center),
                    color = MaterialTheme.colorScheme.onTertiaryContainer,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        // weight(1f) sizes this Box to exactly the height the strip leaves, so content is measured
        // against that area whether or not the strip exists.
        Box(modifier = Modifier.weight(1f)) {
            content()
        }
    }
}

/**
 * Pantalla de build de preview expirada. Muestra el LOGO (sin semántica de
 * accesibilidad), un título y la fecha de expiración.
 */
@Composable
fun ExpiredScreen(preview: PreviewInfo) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
    ) {
        Column(
            modifier = Modifier.padding(28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(48.dp))
            // graphicsLayer scales only the drawing, not the layout. The slot stays 150dp, but the
            // logo draws at 150 × 1.6 = 240dp, spilling 45dp past each edge without moving the
            // spacers or text. clearAndSetSemantics removes it from the accessibility tree,
            // matching the null contentDescription.
            Image(
                painter = painterResource(R.mipmap.ic_launcher_foreground),
                contentDescription = null,
                modifier = Modifier
                    .size(150.dp)
                    .graphicsLayer(scaleX = 1.6f, scaleY = 1.6f)
                    .clearAndSetSemantics {},
            )
            Spacer(Modifier.height(24.dp))
            Text(
                text = stringResource(R.string.preview_expired_title),
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(16.dp))
            // preview_expired_body receives expiryDate() as its single format argument.
            Text(
                text = stringResource(R.string.preview_expired_body, preview.expiryDate()),
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center,
            )
        }
    }
}
