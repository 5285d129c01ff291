/*
 * Lays out one guide as a single vertically scrolling column. It shows a back button, a header,
 * the guide's steps, an optional block supplied by the caller, a read-aloud button and a closing
 * card. The title and steps are resolved from string resources once per composition, and the same
 * strings are used both on screen and for the spoken text. When the speaker has no voice, it
 * reports this by writing a message into the view model's notice.
 */
package com.ralvibex.app.ui

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ralvibex.app.RalvibexViewModel
import com.ralvibex.app.R
import com.ralvibex.app.guides.Guide

/**
 * Layout comun de las guias:
 *
 *   - boton para volver;
 *   - cabecera con el titulo y el subtitulo;
 *   - los pasos, en cajones numerados o como texto suelto;
 *   - un bloque OPCIONAL (`extra`) que aporta la propia pantalla;
 *   - el boton que LEE la guia en voz alta;
 *   - la tarjeta de honestidad.
 */
@Composable
fun GuideScreen(
    g: Guide,
    vm: RalvibexViewModel,
    subtitle: String,
    extra: @Composable () -> Unit = {},
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // The context is captured above so this callback can build the message outside composition,
    // where stringResource cannot be called.
    val speaker = rememberSpeaker {
        vm.notice = context.getString(R.string.speak_unavailable)
    }

    val title = stringResource(g.title)
    val steps = g.steps.map { stringResource(it) }

    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(vertical = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TextButton(onClick = onBack, modifier = Modifier.padding(0.dp)) {
            Text(stringResource(R.string.action_back))
        }

        ScreenHeader(title, subtitle)

        // The numbered flag decides both the layout here and the "1. " prefixes in the spoken text
        // below.
        if (g.numbered) {
            NumberedSteps(steps)
        } else {
            steps.forEach { s ->
                Text(
                    text = s,
                    style = MaterialTheme.typography.bodyLarge,
                    modifier = Modifier.padding(vertical = 6.dp),
                )
            }
        }

        // Defaults to an empty lambda, so nothing appears between the steps and the speak button
        // unless the caller passes content.
        extra()

        Spacer(Modifier.height(12.dp))
        // The text is built only when the button invokes it. For example, the title "Wash" with
        // numbered steps "Rinse" and "Dry" gives "Wash. 1. Rinse. 2. Dry".
        val speakText = {
            buildList { add(title); steps.forEachIndexed { i, s ->
                add(if (g.numbered) "${i + 1}. $s" else s)
            } }.joinToString(". ")
        }
        SpeakButton(speakText, speaker)

        Spacer(Modifier.height(16.dp))
        HonestRuleCard()
    }
}
