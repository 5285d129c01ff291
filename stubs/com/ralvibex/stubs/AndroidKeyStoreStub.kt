// Stand-in for the device's AndroidKeyStore, used only under Robolectric (JVM tests), which has no
// AndroidKeyStore: without it MasterKey.Builder(...).build() throws
// "KeyStoreException: AndroidKeyStore not found". It is a JCA provider named "AndroidKeyStore" that
// generates AES keys and keeps them in memory, so the real EncryptedSharedPreferences (and Tink's
// AndroidKeystoreAesGcm, which encrypts with the JDK's Cipher "AES/GCM/NoPadding") runs unchanged.
// Not secure and not persistent: never ship it in the app.
package com.ralvibex.stubs

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Call [install] before the code under test builds a `MasterKey` (e.g. in a @Before).
 *
 * What androidx.security.crypto 1.1.0-alpha06 and Tink 1.8.0 call on the provider:
 * `KeyStore.getInstance("AndroidKeyStore")` + `load(null)`, `containsAlias`, `getKey(alias, null)`,
 * `deleteEntry`; `KeyGenerator.getInstance("AES", "AndroidKeyStore")` + `init(KeyGenParameterSpec)`
 * + `generateKey()`. Nothing else is implemented.
 */
object AndroidKeyStoreStub {
    private const val NAME = "AndroidKeyStore"

    /** The "device" keys, by keystore alias. Shared by every KeyStore/KeyGenerator instance. */
    private val keys = ConcurrentHashMap<String, SecretKey>()

    /**
     * Adds the provider once. Security is JVM-wide while each Robolectric sandbox has its own class
     * loader, so a provider left by another sandbox (other classes) is replaced by this one.
     */
    @Synchronized
    fun install() {
        val present = Security.getProvider(NAME)
        if (present is StubProvider) return
        if (present != null) Security.removeProvider(NAME)
        Security.addProvider(StubProvider())
    }

    class StubProvider : Provider(NAME, "1.0", "In-memory AndroidKeyStore stand-in for Robolectric tests") {
        init {
            put("KeyStore.$NAME", KeyStoreStub::class.java.name)
            put("KeyGenerator.AES", AesKeyGenerator::class.java.name)
        }
    }

    /** KeyGenerator "AES": takes a KeyGenParameterSpec and stores the new key under its alias. */
    class AesKeyGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        private var random: SecureRandom? = null

        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            val s = params as? KeyGenParameterSpec
                ?: throw InvalidAlgorithmParameterException("need a KeyGenParameterSpec, got $params")
            if (s.keySize !in setOf(128, 192, 256)) {
                throw InvalidAlgorithmParameterException("unsupported AES key size ${s.keySize}")
            }
            spec = s
            this.random = random
        }

        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException("use a KeyGenParameterSpec")
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("use a KeyGenParameterSpec")

        override fun engineGenerateKey(): SecretKey {
            val s = checkNotNull(spec) { "KeyGenerator not initialized" }
            val bytes = ByteArray(s.keySize / 8).also { (random ?: SecureRandom()).nextBytes(it) }
            return SecretKeySpec(bytes, "AES").also { keys[s.keystoreAlias] = it }
        }
    }

    /** KeyStore "AndroidKeyStore": a view of [keys]; load() has nothing to read. */
    class KeyStoreStub : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)

        // Not used by security-crypto or Tink: no certificates, no import, no saving.
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineSetKeyEntry(alias: String, key: Key?, password: CharArray?, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetKeyEntry(alias: String, key: ByteArray?, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate?) = throw UnsupportedOperationException()
        override fun engineStore(stream: OutputStream?, password: CharArray?) = throw UnsupportedOperationException()
    }
}
