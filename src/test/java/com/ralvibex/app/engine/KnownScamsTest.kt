/*
 * Checks the KnownScams data. Each soft name pattern must match anywhere within a folded recruiter
 * name, and the reported names must already be stored folded and trimmed.
 */
package com.ralvibex.app.engine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class KnownScamsTest {

    /**
     * Folds the name with TextFold, then lists the ids of every pattern whose regex occurs
     * anywhere in it.
     */
    private fun matched(name: String) =
        KnownScams.NAME_PATTERNS.filter { it.regex.containsMatchIn(TextFold.fold(name)) }.map { it.id }

    @Test
    fun `name patterns are unanchored and soft`() {
        assertEquals(listOf("name_fast_papers"), matched("Transportes Express SA"))
        assertEquals(listOf("name_promised"), matched("Empresa Garantiza"))
        assertEquals(listOf("name_promised"), matched("Visas Garantizadas del Norte"))
        assertEquals(listOf("name_promised"), matched("H-2A Asegurada"))
        assertEquals(listOf("name_sure_job"), matched("Empleos Seguros"))
        assertEquals(listOf("name_fast_papers"), matched("Papeles Rápidos"))
        assertEquals(emptyList<String>(), matched("Agrícola del Norte"))
        // No name pattern alone is hard.
        assertTrue(KnownScams.NAME_PATTERNS.none { it.hard })
    }

    @Test
    fun `reported names are stored in folded form so they can match folded input`() {
        // Folding and trimming must leave each stored name unchanged.
        KnownScams.REPORTED_NAMES.forEach { assertEquals(TextFold.fold(it).trim(), it) }
    }
}
