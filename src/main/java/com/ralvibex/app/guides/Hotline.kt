package com.ralvibex.app.guides

// A help line: `display` is the formatted number shown to the user; `dial` is
// the digits-only form of the same number.
data class Hotline(val id: String, val need: Int, val what: Int, val display: String, val dial: String)
