/*
 * Checks TextFold: fold lowercases and strips accents, segments splits text into trimmed sentence
 * pieces, and quote trims evidence and cuts it to at most 140 characters.
 */
package com.ralvibex.app.engine

import org.junit.Assert.assertEquals
import org.junit.Test

class TextFoldTest {

    @Test
    fun `fold strips accents and lowercases`() {
        assertEquals("deportacion", TextFold.fold("Deportación"))
        // ñ folds to n and ü folds to u, just as acute accents are stripped.
        assertEquals("nandu pinguino", TextFold.fold("ÑANDÚ PINGÜINO"))
    }

    @Test
    fun `segments split after sentence punctuation or at line breaks and drop blanks`() {
        // Splits come after ".", "?" or "!" when whitespace follows, and at "\r\n" or "\n". Pieces
        // are trimmed and blank ones dropped, and an opening "¿" stays with its sentence.
        assertEquals(
            listOf("Hola.", "¿Cómo estás?", "Bien!", "Adiós", "Fin"),
            TextFold.segments("  Hola. ¿Cómo estás?  Bien!\r\nAdiós\n\n   \nFin"),
        )
        // Punctuation without following whitespace does not split.
        assertEquals(listOf("Son 3.5 horas en wa.me/52"), TextFold.segments("Son 3.5 horas en wa.me/52"))
        assertEquals(emptyList<String>(), TextFold.segments(" \n "))
    }

    @Test
    fun `quote trims and cuts past 140 characters with an ellipsis`() {
        val exact = "a".repeat(140)
        // Exactly 140 characters after trimming are kept whole.
        assertEquals(exact, TextFold.quote("  $exact  "))
        val cut = TextFold.quote("b".repeat(141))
        // 141 characters become 137 plus "...", which is 140 in total.
        assertEquals("b".repeat(137) + "...", cut)
        assertEquals(140, cut.length)
    }
}
