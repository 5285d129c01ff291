/*
 * Checks VaultStore under Robolectric. A 4 to 8 digit PIN is kept only as a salted hash, and the
 * failure count and lock deadline live in the "ralvibex_vault" preferences, so they carry over to
 * new instances. Files are encrypted into the vault and refused on read when altered. wipe clears
 * PIN state, keys and vault files but keeps the warning acknowledgement. The tests write the
 * preferences directly to move the lock deadline.
 */
package com.ralvibex.app.vault

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.ralvibex.app.vault.VaultStore.Check
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VaultStoreTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The preferences XML is read as raw text to check that the PIN and the removed key names are
     * absent.
     */
    private val prefsFile get() = File(context.dataDir, "shared_prefs/ralvibex_vault.xml")

    /**
     * Moves the lock deadline 1 ms into the past so the next check runs at once, leaving the
     * failure count untouched.
     */
    private fun expireLock() = context.getSharedPreferences("ralvibex_vault", Context.MODE_PRIVATE)
        .edit().putLong("locked_until", System.currentTimeMillis() - 1).commit()

    @Test
    fun `PIN is 4 to 8 digits and is stored only as a salted hash`() {
        listOf("1234", "12345678").forEach { assertTrue(it, PinPolicy.isValidFormat(it)) }
        listOf("123", "123456789", "12a4", "12 4", "").forEach { assertFalse(it, PinPolicy.isValidFormat(it)) }
        val vault = VaultStore(context)
        assertFalse(vault.setPin("12a4"))
        assertFalse(vault.hasPin())
        // After an 8-digit PIN is saved, the preferences file must not contain those digits.
        assertTrue(vault.setPin("73915284"))
        assertTrue(vault.hasPin())
        assertFalse(prefsFile.readText().contains("73915284"))
    }

    @Test
    fun `wrong PINs count across instances, every 5th locks for 30 s then doubles, right PIN resets`() {
        // Each check uses a fresh VaultStore, so the counts must come from preferences, not from
        // instance fields.
        VaultStore(context).setPin("2468")
        assertEquals(Check.Ok, VaultStore(context).check("2468"))
        for (n in 1..4) assertEquals(Check.Wrong(n), VaultStore(context).check("1111"))
        // The 5th wrong PIN locks for 30 seconds.
        assertEquals(Check.Locked(30), VaultStore(context).check("1111"))
        // During the lock even the right PIN is refused, and the seconds left are 29 or 30
        // depending on elapsed time.
        val locked = VaultStore(context).check("2468")
        assertTrue(locked is Check.Locked && locked.seconds in 29..30)

        expireLock()
        // After the lock ends, the count continues at 6, and the 10th failure doubles the lock to
        // 60 seconds.
        for (n in 6..9) assertEquals(Check.Wrong(n), VaultStore(context).check("1111"))
        assertEquals(Check.Locked(60), VaultStore(context).check("1111"))
        // a lock deadline far ahead (clock set back) is cut to the lock's own length
        context.getSharedPreferences("ralvibex_vault", Context.MODE_PRIVATE)
            .edit().putLong("locked_until", System.currentTimeMillis() + 36_000_000).commit()
        // A deadline 36,000,000 ms (10 hours) ahead is still reported as at most 60 seconds.
        val capped = VaultStore(context).check("2468")
        assertTrue(capped is Check.Locked && capped.seconds in 59..60)

        expireLock()
        // The right PIN resets the count, so the next wrong one is Wrong(1) again.
        assertEquals(Check.Ok, VaultStore(context).check("2468"))
        assertEquals(Check.Wrong(1), VaultStore(context).check("1111"))
    }

    @Test
    fun `files are stored encrypted, read back, refused when altered, and wipe removes everything`() {
        val vault = VaultStore(context)
        vault.setPin("2468")
        vault.acknowledgeWarning()
        // One failed check leaves failure state for wipe to remove.
        vault.check("0000")
        val plain = "PASSPORT G1234567 Juan Perez".toByteArray()
        val src = File(context.cacheDir, "scan.jpg").apply { writeBytes(plain) }

        // saveEncrypted returns the stored path and deletes the source file.
        val path = vault.saveEncrypted(src)!!
        assertFalse(src.exists())
        val stored = File(path).readBytes()
        // ISO_8859_1 maps every byte to one character, so searching for plaintext inside the
        // ciphertext is reliable.
        assertFalse(String(stored, Charsets.ISO_8859_1).contains("PASSPORT"))
        // A fresh instance decrypts the file, so the key is found again from stored state.
        assertArrayEquals(plain, VaultStore(context).readDecrypted(path))

        // Flips one bit near the end of the stored file; reading it then gives null rather than
        // altered bytes.
        stored[stored.size - 3] = (stored[stored.size - 3].toInt() xor 1).toByte()
        File(path).writeBytes(stored)
        assertNull(vault.readDecrypted(path))
        // A path with no file also gives null.
        assertNull(vault.readDecrypted(File(context.filesDir, "vault/none.bin").path))

        val second = vault.saveEncrypted(File(context.cacheDir, "b.txt").apply { writeText("b") })!!
        vault.wipe()
        assertFalse(vault.hasPin())
        assertFalse(File(path).exists() || File(second).exists())
        // The warning acknowledgement survives wipe.
        assertTrue(vault.warningAcknowledged())
        val prefs = prefsFile.readText()
        listOf("pin_hash", "pin_salt", "failures", "locked_until", "aes_key").forEach { assertFalse(it, prefs.contains(it)) }
        // After wipe, with no PIN, a check counts as wrong, and the count restarts at 1.
        assertEquals(Check.Wrong(1), vault.check("2468"))
    }
}
