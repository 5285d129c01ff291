/*
 * Uses Robolectric to show three things about the home address. A value saved by one
 * EncryptedHomeAddressStore instance loads back through a fresh instance. The shared-preferences
 * XML on disk shows neither the values nor the field names in plain text. After delete, the file
 * is gone and a later load gives null.
 */
package com.ralvibex.app.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.ralvibex.stubs.AndroidKeyStoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EncryptedHomeAddressStoreTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `home address survives a new store, is not readable in the prefs file, and delete clears it`() {
        // Called before any store is constructed, so every instance in the test sees the same key
        // setup.
        AndroidKeyStoreStub.install()
        val home = HomeAddress("Casa", "123 Main St, Dallas TX")
        assertTrue(EncryptedHomeAddressStore(context).save(home))
        assertEquals(home, EncryptedHomeAddressStore(context).load())

        val file = File(context.dataDir, "shared_prefs/${EncryptedHomeAddressStore.FILE}.xml")
        val xml = file.readText()
        // Field names are checked as well as values, so the keys must be unreadable too.
        listOf("Casa", "123 Main", "Dallas", "label", "address").forEach { assertFalse(it, xml.contains(it)) }

        EncryptedHomeAddressStore(context).delete()
        // Deleting removes the whole prefs file, not just its entries.
        assertFalse(file.exists())
        assertNull(EncryptedHomeAddressStore(context).load())
    }
}
