/*
 * Pairs each of the five main tabs with a string resource id for its label, an icon and the Screen
 * it opens; each Tab maps to the Screen with the same name, and both enums list them in the same
 * order.
 */
package com.ralvibex.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Warning
import androidx.compose.ui.graphics.vector.ImageVector

// Năm tab chính + nhãn (chuỗi) + biểu tượng + trang tương ứng.
enum class Tab(
    val label: Int,   // mã chuỗi
    val icon: ImageVector,
    val screen: Screen,
) {
    /**
     * Declaration order sets the order of Tab.entries, so any iteration over it yields CHECK first
     * and MORE last.
     */
    CHECK(R.string.nav_check, Icons.Filled.Search, Screen.CHECK),
    ALERTS(R.string.nav_alerts, Icons.Filled.Warning, Screen.ALERTS),
    RECRUITER(R.string.nav_recruiter, Icons.Filled.Person, Screen.RECRUITER),
    HELP(R.string.nav_help, Icons.Filled.Info, Screen.HELP),
    MORE(R.string.nav_more, Icons.Filled.Menu, Screen.MORE),
}
