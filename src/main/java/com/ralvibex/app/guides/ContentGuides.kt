/*
 * Builds the fixed catalog of in-app guides as one read-only list of Guide values, each pointing
 * only at Android string resource ids, so the actual titles and step texts come from the app's
 * string resources in whatever locale is active. Every entry passes its GuideGroup explicitly, so
 * the Guide default of SCAMMED never applies here, and no entry uses SCAMMED or SAFETY. Entries of
 * the same group sit next to each other in the order the section comments show. The only entries
 * that pass numbered = false are the six STORIES guides, and every other entry keeps the default
 * of true.
 */
package com.ralvibex.app.guides

import com.ralvibex.app.R

/**
 * The top-level val is built once, when its file class is first loaded, and the list order is
 * simply declaration order, so reordering entries here reorders them for any caller that walks the
 * list. Each id string is distinct across all 49 entries and need not match the resource name
 * prefix, as with "report_evidence" using the c_evidence strings. Step lists hold three to six
 * ids, and a guide's steps keep the order written here. Adding a guide means adding its title and
 * step strings to resources first, since the R.string references must exist for this file to
 * compile.
 */
val CONTENT_GUIDES: List<Guide> = listOf(
    // Day to day
    Guide("food", R.string.c_food_title, listOf(
        R.string.c_food_1, R.string.c_food_2, R.string.c_food_3, R.string.c_food_4, R.string.c_food_5,
    ), GuideGroup.DAILY),
    Guide("ride", R.string.c_ride_title, listOf(
        R.string.c_ride_1, R.string.c_ride_2, R.string.c_ride_3, R.string.c_ride_4, R.string.c_ride_5, R.string.c_ride_6,
    ), GuideGroup.DAILY),
    Guide("stateid", R.string.c_stateid_title, listOf(
        R.string.c_stateid_1, R.string.c_stateid_2, R.string.c_stateid_3, R.string.c_stateid_4, R.string.c_stateid_5,
    ), GuideGroup.DAILY),
    Guide("dmv", R.string.c_dmv_title, listOf(
        R.string.c_dmv_1, R.string.c_dmv_2, R.string.c_dmv_3, R.string.c_dmv_4, R.string.c_dmv_5,
    ), GuideGroup.DAILY),
    Guide("nine11", R.string.c_nine11_title, listOf(
        R.string.c_nine11_1, R.string.c_nine11_2, R.string.c_nine11_3, R.string.c_nine11_4, R.string.c_nine11_5,
    ), GuideGroup.DAILY),
    Guide("tips", R.string.c_tips_title, listOf(
        R.string.c_tips_1, R.string.c_tips_2, R.string.c_tips_3, R.string.c_tips_4, R.string.c_tips_5,
    ), GuideGroup.DAILY),
    // In the street
    Guide("lights", R.string.c_lights_title, listOf(
        R.string.c_lights_1, R.string.c_lights_2, R.string.c_lights_3, R.string.c_lights_4,
    ), GuideGroup.STREET),
    Guide("payday", R.string.c_payday_title, listOf(
        R.string.c_payday_1, R.string.c_payday_2, R.string.c_payday_3, R.string.c_payday_4, R.string.c_payday_5,
    ), GuideGroup.STREET),
    Guide("followed", R.string.c_followed_title, listOf(
        R.string.c_followed_1, R.string.c_followed_2, R.string.c_followed_3, R.string.c_followed_4,
    ), GuideGroup.STREET),
    Guide("bars", R.string.c_bars_title, listOf(
        R.string.c_bars_1, R.string.c_bars_2, R.string.c_bars_3, R.string.c_bars_4,
    ), GuideGroup.STREET),
    Guide("parking", R.string.c_parking_title, listOf(
        R.string.c_parking_1, R.string.c_parking_2, R.string.c_parking_3, R.string.c_parking_4,
    ), GuideGroup.STREET),
    // Work rights
    Guide("h2a", R.string.c_h2a_title, listOf(
        R.string.c_h2a_1, R.string.c_h2a_2, R.string.c_h2a_3, R.string.c_h2a_4, R.string.c_h2a_5,
    ), GuideGroup.RIGHTS),
    Guide("h2b", R.string.c_h2b_title, listOf(
        R.string.c_h2b_1, R.string.c_h2b_2, R.string.c_h2b_3, R.string.c_h2b_4,
    ), GuideGroup.RIGHTS),
    Guide("threequarter", R.string.c_threequarter_title, listOf(
        R.string.c_threequarter_1, R.string.c_threequarter_2, R.string.c_threequarter_3, R.string.c_threequarter_4,
    ), GuideGroup.RIGHTS),
    Guide("pay", R.string.c_pay_title, listOf(
        R.string.c_pay_1, R.string.c_pay_2, R.string.c_pay_3, R.string.c_pay_4,
    ), GuideGroup.RIGHTS),
    Guide("housing", R.string.c_housing_title, listOf(
        R.string.c_housing_1, R.string.c_housing_2, R.string.c_housing_3, R.string.c_housing_4,
    ), GuideGroup.RIGHTS),
    Guide("retaliation", R.string.c_retaliation_title, listOf(
        R.string.c_retaliation_1, R.string.c_retaliation_2, R.string.c_retaliation_3,
    ), GuideGroup.RIGHTS),
    // When you leave a job or a place
    Guide("before", R.string.c_before_title, listOf(
        R.string.c_before_1, R.string.c_before_2, R.string.c_before_3, R.string.c_before_4, R.string.c_before_5,
    ), GuideGroup.LEAVING),
    Guide("nopay", R.string.c_nopay_title, listOf(
        R.string.c_nopay_1, R.string.c_nopay_2, R.string.c_nopay_3, R.string.c_nopay_4,
    ), GuideGroup.LEAVING),
    Guide("badhousing", R.string.c_badhousing_title, listOf(
        R.string.c_badhousing_1, R.string.c_badhousing_2, R.string.c_badhousing_3, R.string.c_badhousing_4,
    ), GuideGroup.LEAVING),
    Guide("abuse", R.string.c_abuse_title, listOf(
        R.string.c_abuse_1, R.string.c_abuse_2, R.string.c_abuse_3, R.string.c_abuse_4,
    ), GuideGroup.LEAVING),
    Guide("left", R.string.c_left_title, listOf(
        R.string.c_left_1, R.string.c_left_2, R.string.c_left_3, R.string.c_left_4,
    ), GuideGroup.LEAVING),
    // Call home
    Guide("dial", R.string.c_dial_title, listOf(
        R.string.c_dial_1, R.string.c_dial_2, R.string.c_dial_3,
    ), GuideGroup.CALLHOME),
    Guide("whatsapp", R.string.c_whatsapp_title, listOf(
        R.string.c_whatsapp_1, R.string.c_whatsapp_2, R.string.c_whatsapp_3, R.string.c_whatsapp_4,
    ), GuideGroup.CALLHOME),
    Guide("addons", R.string.c_addons_title, listOf(
        R.string.c_addons_1, R.string.c_addons_2, R.string.c_addons_3, R.string.c_addons_4,
    ), GuideGroup.CALLHOME),
    // Report a crime
    Guide("nofear", R.string.c_nofear_title, listOf(
        R.string.c_nofear_1, R.string.c_nofear_2, R.string.c_nofear_3, R.string.c_nofear_4,
    ), GuideGroup.REPORT),
    Guide("what", R.string.c_what_title, listOf(
        R.string.c_what_1, R.string.c_what_2, R.string.c_what_3, R.string.c_what_4, R.string.c_what_5,
    ), GuideGroup.REPORT),
    Guide("who", R.string.c_who_title, listOf(
        R.string.c_who_1, R.string.c_who_2, R.string.c_who_3, R.string.c_who_4, R.string.c_who_5,
    ), GuideGroup.REPORT),
    Guide("report_evidence", R.string.c_evidence_title, listOf(
        R.string.c_evidence_1, R.string.c_evidence_2, R.string.c_evidence_3, R.string.c_evidence_4, R.string.c_evidence_5,
    ), GuideGroup.REPORT),
    Guide("home", R.string.c_home_title, listOf(
        R.string.c_home_1, R.string.c_home_2, R.string.c_home_3, R.string.c_home_4,
    ), GuideGroup.REPORT),
    Guide("uvisa", R.string.c_uvisa_title, listOf(
        R.string.c_uvisa_1, R.string.c_uvisa_2, R.string.c_uvisa_3,
    ), GuideGroup.REPORT),
    // Health and emergencies
    Guide("er911", R.string.c_er911_title, listOf(
        R.string.c_er911_1, R.string.c_er911_2, R.string.c_er911_3, R.string.c_er911_4,
    ), GuideGroup.HEALTH),
    Guide("urgent", R.string.c_urgent_title, listOf(
        R.string.c_urgent_1, R.string.c_urgent_2, R.string.c_urgent_3, R.string.c_urgent_4,
    ), GuideGroup.HEALTH),
    Guide("clinics", R.string.c_clinics_title, listOf(
        R.string.c_clinics_1, R.string.c_clinics_2, R.string.c_clinics_3,
    ), GuideGroup.HEALTH),
    Guide("robbed", R.string.c_robbed_title, listOf(
        R.string.c_robbed_1, R.string.c_robbed_2, R.string.c_robbed_3, R.string.c_robbed_4,
    ), GuideGroup.HEALTH),

    // Stories (not numbered)
    Guide("story_first", R.string.c_story_first_title, listOf(
        R.string.c_story_first_1, R.string.c_story_first_2, R.string.c_story_first_3,
    ), GuideGroup.STORIES, false),
    Guide("story_alone", R.string.c_story_alone_title, listOf(
        R.string.c_story_alone_1, R.string.c_story_alone_2, R.string.c_story_alone_3,
    ), GuideGroup.STORIES, false),
    Guide("story_scam", R.string.c_story_scam_title, listOf(
        R.string.c_story_scam_1, R.string.c_story_scam_2, R.string.c_story_scam_3,
    ), GuideGroup.STORIES, false),
    Guide("story_savings", R.string.c_story_savings_title, listOf(
        R.string.c_story_savings_1, R.string.c_story_savings_2, R.string.c_story_savings_3,
    ), GuideGroup.STORIES, false),
    Guide("story_house", R.string.c_story_house_title, listOf(
        R.string.c_story_house_1, R.string.c_story_house_2, R.string.c_story_house_3,
    ), GuideGroup.STORIES, false),
    Guide("story_fight", R.string.c_story_fight_title, listOf(
        R.string.c_story_fight_1, R.string.c_story_fight_2, R.string.c_story_fight_3,
    ), GuideGroup.STORIES, false),
    // Bank
    Guide("bank_phone", R.string.bk_phone_title, listOf(
        R.string.bk_phone_1, R.string.bk_phone_2, R.string.bk_phone_3, R.string.bk_phone_4, R.string.bk_phone_5, R.string.bk_phone_6,
    ), GuideGroup.BANK),
    Guide("bank_finabien", R.string.bk_fin_title, listOf(
        R.string.bk_fin_1, R.string.bk_fin_2, R.string.bk_fin_3, R.string.bk_fin_4, R.string.bk_fin_5, R.string.bk_fin_6,
    ), GuideGroup.BANK),
    Guide("bank_employer", R.string.bk_emp_title, listOf(
        R.string.bk_emp_1, R.string.bk_emp_2, R.string.bk_emp_3, R.string.bk_emp_4, R.string.bk_emp_5, R.string.bk_emp_6,
    ), GuideGroup.BANK),
    Guide("bank_ssn", R.string.bk_ssn_title, listOf(
        R.string.bk_ssn_1, R.string.bk_ssn_2, R.string.bk_ssn_3, R.string.bk_ssn_4, R.string.bk_ssn_5, R.string.bk_ssn_6,
    ), GuideGroup.BANK),
    Guide("bank_stubs", R.string.bk_stub_title, listOf(
        R.string.bk_stub_1, R.string.bk_stub_2, R.string.bk_stub_3, R.string.bk_stub_4, R.string.bk_stub_5, R.string.bk_stub_6,
    ), GuideGroup.BANK),
    // Church
    Guide("church_masstimes", R.string.ch_mt_title, listOf(
        R.string.ch_mt_1, R.string.ch_mt_2, R.string.ch_mt_3, R.string.ch_mt_4, R.string.ch_mt_5,
    ), GuideGroup.CHURCH),
    Guide("church_ways", R.string.ch_ways_title, listOf(
        R.string.ch_ways_1, R.string.ch_ways_2, R.string.ch_ways_3, R.string.ch_ways_4,
    ), GuideGroup.CHURCH),
    Guide("church_first", R.string.ch_first_title, listOf(
        R.string.ch_first_1, R.string.ch_first_2, R.string.ch_first_3, R.string.ch_first_4, R.string.ch_first_5,
    ), GuideGroup.CHURCH)
)
