package com.ralvibex.app.guides

import androidx.annotation.StringRes

/** A step-by-step plan. Title and steps hold string resource ids. */
data class Guide(
    val id: String,
    @StringRes val title: Int,
    val steps: List<Int>,
    val group: GuideGroup = GuideGroup.SCAMMED,
    val numbered: Boolean = true
)
