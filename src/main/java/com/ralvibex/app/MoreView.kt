package com.ralvibex.app

import com.ralvibex.app.guides.GuideGroup

// Các trang trong tab "Khác" — kiểu màn con của tab, đúng khuôn HelpView.
sealed interface MoreView {
    /**
     * Pages without parameters are data objects: one shared instance each, with value equality and
     * a readable toString, so they compare directly.
     */
    data object Home : MoreView
    data object Churches : MoreView
    data object Bank : MoreView
    data object Documents : MoreView
    data object Bug : MoreView
    data object Suggest : MoreView
    data object Settings : MoreView
    data object Family : MoreView
    data object MyHome : MoreView
    data object Remittance : MoreView
    data object Savings : MoreView
    data object Ledger : MoreView
    data object Stubs : MoreView
    data object Hours : MoreView
    data object DepositForm : MoreView

    // Một nhóm bài trong tab Khác.
    data class Topics(val group: GuideGroup) : MoreView

    // Một bài trong tab Khác, theo mã bài.
    data class Topic(val id: String) : MoreView
}
