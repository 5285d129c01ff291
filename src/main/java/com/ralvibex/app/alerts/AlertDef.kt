package com.ralvibex.app.alerts

import androidx.annotation.StringRes

/**
 * One smart tip, served through the AlertSource interface. `id` keys the saved/read state of the
 * alert; `daysAgo` is how many days back the alert is dated. `title`, `body` and `action` are
 * string resources.
 */
data class AlertDef(
    val id: String,
    val category: AlertCategory,
    val daysAgo: Int,
    @StringRes val title: Int,
    @StringRes val body: Int,
    @StringRes val action: Int,
)
