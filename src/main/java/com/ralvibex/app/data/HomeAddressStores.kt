/*
 * Creates the home-address store through a replaceable factory that defaults to the encrypted
 * store.
 */
package com.ralvibex.app.data

import android.content.Context

object HomeAddressStores {
    /** Replaceable factory for the store. */
    var factory: (Context) -> HomeAddressStore = { EncryptedHomeAddressStore(it) }
    fun create(context: Context): HomeAddressStore = factory(context)
}
