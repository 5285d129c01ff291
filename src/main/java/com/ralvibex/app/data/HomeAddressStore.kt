package com.ralvibex.app.data

/**
 * Where the saved home address lives. Production uses
 * [EncryptedHomeAddressStore]; the indirection lets another store be
 * installed through [HomeAddressStores].
 */
interface HomeAddressStore {
    /**
     * A null result means there is no address to show.
     */
    fun load(): HomeAddress?
    /** Persists the address; returns whether it was saved. */
    fun save(a: HomeAddress): Boolean
    fun delete()
}
