/*
 * Shows a card with a title and a word picked from the daily_words string array for the current
 * date. A SpeakButton hands the speaker the title and the word as one sentence. The pick is
 * remembered per context and date, so it is recomputed only when either of them changes.
 */
package com.ralvibex.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ralvibex.app.R
import com.ralvibex.app.words.DailyWord
import java.time.LocalDate

/**
 * A card showing the word of the day, with a button that reads it aloud.
 */
@Composable
fun DailyWordCard(speaker: Speaker) {
    val context = LocalContext.current

    // Keyed on today's date, so a new day picks a new word.
    val word = remember(context, LocalDate.now()) {
        // The array comes from this context's resources, so the language of its words follows
        // whatever locale that context was configured with.
        val words = context.resources.getStringArray(R.array.daily_words)
        DailyWord.pick(words, LocalDate.now())
    }
    val title = stringResource(R.string.word_title)
    Card(
        modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.secondaryContainer,
        ),
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(
                title,
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onSecondaryContainer,
            )
            Text(
                word,
                modifier = Modifier.padding(vertical = 6.dp),
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                fontWeight = FontWeight.Medium,
            )
            // The lambda is remembered, so SpeakButton gets the same instance across
            // recompositions until the title or the word changes. The spoken text joins the two
            // with a period.
            val reading = remember(title, word) { { "$title. $word" } }
            SpeakButton(reading, speaker)
        }
    }
}
