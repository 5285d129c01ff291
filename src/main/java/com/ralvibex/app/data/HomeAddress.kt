package com.ralvibex.app.data

/** The saved home address: a label and the address itself. */
data class HomeAddress(val label: String, val address: String)
