package com.ralvibex.app

// Trang trong tab Hỗ trợ — kiểu màn con của tab.
sealed interface HelpView {
    data object Home : HelpView
    data object Hotlines : HelpView
    /**
     * Reports are looked up by numeric id, guides by string id.
     */
    data class ReportView(val id: Long) : HelpView
    data class GuideView(val id: String) : HelpView
}
