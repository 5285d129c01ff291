package com.ralvibex.app.guides

// A named transfer service. `calcName` is its proper name ("Wise", "Remitly"),
// used verbatim.
data class Partner(val id: String, val calcName: String, val url: String, val blurb: Int)
