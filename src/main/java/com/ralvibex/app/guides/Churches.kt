/*
 * Builds a fixed, read-only list of churches as Church values. Each entry pairs a display phone
 * with its digits-only dial form, or passes null for both, and refers to its times by a string
 * resource id resolved elsewhere.
 */
package com.ralvibex.app.guides

import com.ralvibex.app.R

/** Lista de iglesias con nombre, dirección, teléfono y recurso string de horarios. */
object Churches {
    const val MASSTIMES_URL = "https://www.masstimes.org"

    /**
     * Entries keep the order written here. Only two of the five carry phone numbers.
     */
    val all = listOf(
        Church("blessed", "Blessed Sacrament", "5 St. Teresa Dr, Charleston, SC 29407",
            R.string.ch_times_blessed,
            "(843) 556-0801", "8435560801"),
        Church("cathedral", "Cathedral of St. John the Baptist", "Broad St & Legare St, Charleston, SC",
            R.string.ch_times_cathedral, null, null),
        Church("holyspirit", "Church of the Holy Spirit", "3871 Betsy Kerrison Pkwy, Johns Island, SC",
            R.string.ch_times_holyspirit, "(843) 768-0357", "8437680357"),
        Church("stthomas", "St. Thomas the Apostle", "Dorchester Rd, North Charleston, SC",
            R.string.ch_times_stthomas, null, null),
        Church("nuevo", "Iglesia Misionera Nuevo Nacimiento", "4572 Durant Ave, North Charleston, SC",
            R.string.ch_times_nuevo, null, null),
    )
}
