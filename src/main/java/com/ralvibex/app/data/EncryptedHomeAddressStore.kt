package com.ralvibex.app.data

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * Home address cifrado en reposo (Keystore via EncryptedSharedPreferences). Tolerante a fallos:
 * si el Keystore no se puede inicializar, no guarda nada en texto plano y devuelve "no guardado"
 * en vez de caerse.
 */
class EncryptedHomeAddressStore(context: Context) : HomeAddressStore {
    private val app = context.applicationContext

    /**
     * Lazy, so Keystore setup runs on first use inside load/save/delete's try blocks; a failure is
     * not cached and is retried next call.
     */
    private val prefs: SharedPreferences by lazy {
        val key = MasterKey.Builder(app).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
        EncryptedSharedPreferences.create(
            app, FILE, key,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    override fun load(): HomeAddress? = try {
        val a = prefs.getString(KEY_ADDRESS, null)
        // A blank address counts as not saved; a missing label becomes empty.
        if (a.isNullOrBlank()) null else HomeAddress(prefs.getString(KEY_LABEL, "") ?: "", a)
    } catch (_: Exception) {
        null
    }

    override fun save(a: HomeAddress): Boolean = try {
        // commit() is synchronous and reports whether the write reached disk.
        prefs.edit().putString(KEY_LABEL, a.label).putString(KEY_ADDRESS, a.address).commit()
    } catch (_: Exception) {
        false
    }

    override fun delete() {
        // Each step swallows its own failure, so the file is still deleted if clear fails.
        try { prefs.edit().clear().commit() } catch (_: Exception) {}
        try { app.deleteSharedPreferences(FILE) } catch (_: Exception) {}
    }

    companion object {
        const val FILE = "ralvibex_home"
        private const val KEY_LABEL = "label"
        private const val KEY_ADDRESS = "address"
    }
}
