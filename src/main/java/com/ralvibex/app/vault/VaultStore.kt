package com.ralvibex.app.vault

import android.content.Context
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * The documents vault: a salted PIN hash, a lockout after repeated wrong PINs, and documents kept
 * only as AES-GCM encrypted files under filesDir/vault. The PIN hash, its salt, the failure count,
 * the lock deadline and the AES key live in the private "vault" preferences, so they survive a
 * restart. All calls are plain (not suspend) and quick enough for the calling thread.
 */
class VaultStore(context: Context) {
    private val app = context.applicationContext
    private val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val random = SecureRandom()

    /** The getter calls mkdirs on every access, so the folder is recreated if it was removed. */
    private val dir: File
        get() = File(app.filesDir, DIR).apply { mkdirs() }

    /** Result of [check]. */
    sealed class Check {
        /** The PIN is right; the failure count is cleared. */
        data object Ok : Check()

        /** The PIN is wrong; [failures] is the number of wrong tries since the last right one. */
        data class Wrong(val failures: Int) : Check()

        /** Too many wrong tries: no PIN is checked for [seconds] more seconds. */
        data class Locked(val seconds: Int) : Check()
    }

    /** True once a PIN has been set (and not wiped). */
    fun hasPin(): Boolean = prefs.contains(KEY_HASH)

    /** Stores a salted hash of [pin] and clears the failures; false for a bad PIN or a failed write. */
    fun setPin(pin: String): Boolean {
        if (!PinPolicy.isValidFormat(pin)) return false
        val salt = ByteArray(16).also { random.nextBytes(it) }
        // commit() is synchronous and reports whether the write reached disk.
        return prefs.edit()
            .putString(KEY_SALT, b64(salt))
            .putString(KEY_HASH, b64(hash(pin, salt)))
            .putInt(KEY_FAILURES, 0)
            .putLong(KEY_LOCKED_UNTIL, 0L)
            .commit()
    }

    /**
     * Checks [pin]. Every [TRIES_PER_LOCK]th wrong PIN in a row locks the vault: 30 s the first
     * time, doubling each time after, at most 64 min. While locked no PIN is checked or counted.
     */
    fun check(pin: String): Check {
        val now = System.currentTimeMillis()
        val failures = prefs.getInt(KEY_FAILURES, 0)
        var until = prefs.getLong(KEY_LOCKED_UNTIL, 0L)
        // A clock set back would stretch the lock; it never runs longer than its own length.
        if (until - now > lockMs(failures)) {
            until = now + lockMs(failures)
            prefs.edit().putLong(KEY_LOCKED_UNTIL, until).commit()
        }
        if (now < until) return Check.Locked(seconds(until - now))

        val salt = prefs.getString(KEY_SALT, null)
        val stored = prefs.getString(KEY_HASH, null)
        if (salt != null && stored != null &&
            MessageDigest.isEqual(hash(pin, unb64(salt)), unb64(stored))
        ) {
            prefs.edit().putInt(KEY_FAILURES, 0).putLong(KEY_LOCKED_UNTIL, 0L).commit()
            return Check.Ok
        }
        val n = failures + 1
        val edit = prefs.edit().putInt(KEY_FAILURES, n)
        if (n % TRIES_PER_LOCK != 0) {
            edit.commit()
            return Check.Wrong(n)
        }
        edit.putLong(KEY_LOCKED_UNTIL, now + lockMs(n)).commit()
        return Check.Locked(seconds(lockMs(n)))
    }

    /** True once the user has accepted the warning; a [wipe] keeps it. */
    fun warningAcknowledged(): Boolean = prefs.getBoolean(KEY_WARNING, false)

    /** Records that the user accepted the warning. */
    fun acknowledgeWarning() {
        prefs.edit().putBoolean(KEY_WARNING, true).commit()
    }

    /**
     * Encrypts [file] into the vault folder and returns the new file's absolute path, or null on
     * any failure. On success the plain [file] is deleted, so no unencrypted copy stays behind.
     */
    fun saveEncrypted(file: File): String? {
        val out = File(dir, "${UUID.randomUUID()}.bin")
        return try {
            val iv = ByteArray(IV_BYTES).also { random.nextBytes(it) }
            val cipher = Cipher.getInstance(AES_MODE)
            cipher.init(Cipher.ENCRYPT_MODE, key(), GCMParameterSpec(TAG_BITS, iv))
            // The file is the IV followed by the ciphertext with its GCM tag.
            out.writeBytes(iv + cipher.doFinal(file.readBytes()))
            runCatching { file.delete() }
            out.absolutePath
        } catch (_: Exception) {
            runCatching { out.delete() }
            null
        }
    }

    /** The decrypted bytes of the vault file at [path], or null if it is missing or was altered. */
    fun readDecrypted(path: String): ByteArray? = try {
        val data = File(path).readBytes()
        val cipher = Cipher.getInstance(AES_MODE)
        cipher.init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(TAG_BITS, data, 0, IV_BYTES))
        cipher.doFinal(data, IV_BYTES, data.size - IV_BYTES)
    } catch (_: Exception) {
        null
    }

    /** Deletes one vault file; a missing file or a failed delete is ignored. */
    fun deleteFile(path: String) {
        runCatching { File(path).delete() }
    }

    /** Removes every vault file, the PIN, the failure count, the lock and the AES key. */
    fun wipe() {
        runCatching { File(app.filesDir, DIR).deleteRecursively() }
        prefs.edit()
            .remove(KEY_SALT).remove(KEY_HASH)
            .remove(KEY_FAILURES).remove(KEY_LOCKED_UNTIL)
            .remove(KEY_AES)
            .commit()
    }

    /** The vault's AES key, made at first use; an unsaved new key throws rather than being used. */
    private fun key(): SecretKey {
        prefs.getString(KEY_AES, null)?.let { return SecretKeySpec(unb64(it), "AES") }
        val k = KeyGenerator.getInstance("AES").apply { init(256, random) }.generateKey()
        if (!prefs.edit().putString(KEY_AES, b64(k.encoded)).commit()) error("vault key not saved")
        return k
    }

    /**
     * PBKDF2-HMAC-SHA256 of [pin] with [salt]. The iteration count is modest because the check
     * runs on the main thread; a 4 to 8 digit PIN is guarded by the lockout, not by the hash cost.
     */
    private fun hash(pin: String, salt: ByteArray): ByteArray {
        val spec = PBEKeySpec(pin.toCharArray(), salt, ITERATIONS, 256)
        return try {
            SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
        } finally {
            spec.clearPassword()
        }
    }

    /** Length of the lock that starts at the [failures]th wrong PIN: 30 s, 60 s, ... 64 min. */
    private fun lockMs(failures: Int): Long =
        BASE_LOCK_MS shl (failures / TRIES_PER_LOCK - 1).coerceIn(0, 7)

    /** Milliseconds rounded up to whole seconds, so a lock never shows 0 s left. */
    private fun seconds(ms: Long): Int = ((ms + 999) / 1000).toInt()

    private fun b64(b: ByteArray): String = Base64.getEncoder().encodeToString(b)
    private fun unb64(s: String): ByteArray = Base64.getDecoder().decode(s)

    companion object {
        private const val PREFS = "ralvibex_vault"
        private const val DIR = "vault"
        private const val KEY_SALT = "pin_salt"
        private const val KEY_HASH = "pin_hash"
        private const val KEY_FAILURES = "failures"
        private const val KEY_LOCKED_UNTIL = "locked_until"
        private const val KEY_WARNING = "warning_ack"
        private const val KEY_AES = "aes_key"
        private const val AES_MODE = "AES/GCM/NoPadding"
        private const val IV_BYTES = 12
        private const val TAG_BITS = 128
        private const val ITERATIONS = 20_000
        private const val TRIES_PER_LOCK = 5
        private const val BASE_LOCK_MS = 30_000L
    }
}
