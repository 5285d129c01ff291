/*
 * Holds a fixed catalogue of guides and looks them up by group or by id. Each guide pairs a string
 * id with a title resource and an ordered list of step resources. Some entries also carry a group.
 * The hand-written entries are joined with CONTENT_GUIDES into one list, `all`. Both lookups read
 * only that list, so anything added to either source shows up in both.
 */
package com.ralvibex.app.guides

import com.ralvibex.app.R

object Guides {
    /**
     * The order is the hand-written entries first, then CONTENT_GUIDES, each in its written order,
     * and callers see the guides in this order. The first six entries pass no group, so they take
     * whatever default the Guide constructor gives. Because `byId` returns the first match, a
     * CONTENT_GUIDES entry that reuses an id such as "bank" can never be found by id.
     */
    val all: List<Guide> = listOf(
        Guide("evidence", R.string.guide_evidence_title, listOf(
            R.string.guide_evidence_1, R.string.guide_evidence_2, R.string.guide_evidence_3,
            R.string.guide_evidence_4, R.string.guide_evidence_5,
        )),
        Guide("report", R.string.guide_report_title, listOf(
            R.string.guide_report_1, R.string.guide_report_2, R.string.guide_report_3,
            R.string.guide_report_4, R.string.guide_report_5,
        )),
        Guide("dont", R.string.guide_dont_title, listOf(
            R.string.guide_dont_1, R.string.guide_dont_2, R.string.guide_dont_3,
            R.string.guide_dont_4, R.string.guide_dont_5,
        )),
        Guide("fee", R.string.guide_fee_title, listOf(
            R.string.guide_fee_1, R.string.guide_fee_2, R.string.guide_fee_3, R.string.guide_fee_4,
        )),
        Guide("notario", R.string.guide_notario_title, listOf(
            R.string.guide_notario_1, R.string.guide_notario_2, R.string.guide_notario_3,
            R.string.guide_notario_4, R.string.guide_notario_5,
        )),
        Guide("docs", R.string.guide_docs_title, listOf(
            R.string.guide_docs_1, R.string.guide_docs_2, R.string.guide_docs_3,
            R.string.guide_docs_4, R.string.guide_docs_5,
        )),
        // --- Daily guides ---
        Guide(
            "bank", R.string.guide_bank_title, listOf(
                R.string.guide_bank_1, R.string.guide_bank_2, R.string.guide_bank_3,
                R.string.guide_bank_4, R.string.guide_bank_5, R.string.guide_bank_6,
            ), GuideGroup.DAILY,
        ),
        // --- Safety guides ---
        Guide(
            "keepdocs", R.string.guide_keepdocs_title, listOf(
                R.string.guide_keepdocs_1, R.string.guide_keepdocs_2, R.string.guide_keepdocs_3,
                R.string.guide_keepdocs_4, R.string.guide_keepdocs_5, R.string.guide_keepdocs_6,
            ), GuideGroup.SAFETY,
        ),
        Guide(
            "carry", R.string.guide_carry_title, listOf(
                R.string.guide_carry_1, R.string.guide_carry_2, R.string.guide_carry_3,
                R.string.guide_carry_4, R.string.guide_carry_5, R.string.guide_carry_6,
            ), GuideGroup.SAFETY,
        ),
        Guide(
            "stopped", R.string.guide_stopped_title, listOf(
                R.string.guide_stopped_1, R.string.guide_stopped_2, R.string.guide_stopped_3,
                R.string.guide_stopped_4, R.string.guide_stopped_5, R.string.guide_stopped_6,
            ), GuideGroup.SAFETY,
        ),
        Guide(
            "door", R.string.guide_door_title, listOf(
                R.string.guide_door_1, R.string.guide_door_2, R.string.guide_door_3,
                R.string.guide_door_4, R.string.guide_door_5, R.string.guide_door_6,
            ), GuideGroup.SAFETY,
        ),
        Guide(
            "plan", R.string.guide_plan_title, listOf(
                R.string.guide_plan_1, R.string.guide_plan_2, R.string.guide_plan_3,
                R.string.guide_plan_4, R.string.guide_plan_5,
            ), GuideGroup.SAFETY,
        ),
        Guide(
            "money", R.string.guide_money_title, listOf(
                R.string.guide_money_1, R.string.guide_money_2, R.string.guide_money_3,
                R.string.guide_money_4, R.string.guide_money_5,
            ), GuideGroup.SAFETY,
        ),
        Guide(
            "rights", R.string.guide_rights_title, listOf(
                R.string.guide_rights_1, R.string.guide_rights_2, R.string.guide_rights_3,
                R.string.guide_rights_4, R.string.guide_rights_5,
            ), GuideGroup.SAFETY,
        ),
    ) + CONTENT_GUIDES

    /**
     * Builds a new filtered list on each call and keeps catalogue order. It returns an empty list
     * when no guide has the group. For example, group(GuideGroup.SAFETY) starts with keepdocs,
     * carry, stopped, door, plan, money and rights, then adds any SAFETY entries from
     * CONTENT_GUIDES.
     */
    fun group(g: GuideGroup) = all.filter { it.group == g }

    /**
     * Scans the list in order with an exact, case-sensitive match and returns null when nothing
     * matches. For example, "bank" finds the banking guide, but "Bank" returns null.
     */
    fun byId(id: String): Guide? = all.firstOrNull { it.id == id }
}
