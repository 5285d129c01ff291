/*
 * Lists fixed help lines, each with an id, two text resources, and a number in both display and
 * dialable form, plus one worker-rights page URL.
 */
package com.ralvibex.app.guides

import com.ralvibex.app.R

object Hotlines {
    /**
     * Callers see the lines in this order. Each `dial` value is its `display` value with the
     * dashes removed, so "1-866-487-9243" becomes "18664879243". Short numbers such as "911" are
     * the same in both fields.
     */
    val all: List<Hotline> = listOf(
        Hotline("emergency", R.string.hot_emergency_need, R.string.hot_emergency_what, "911", "911"),
        Hotline("dol", R.string.hot_dol_need, R.string.hot_dol_what, "1-866-487-9243", "18664879243"),
        Hotline("cdm_us", R.string.hot_cdm_us_need, R.string.hot_cdm_us_what, "1-855-234-9699", "18552349699"),
        Hotline("cdm_mx", R.string.hot_cdm_mx_need, R.string.hot_cdm_mx_what, "800-590-1773", "8005901773"),
        Hotline("trafficking", R.string.hot_trafficking_need, R.string.hot_trafficking_what, "1-888-373-7888", "18883737888"),
        Hotline("consulate", R.string.hot_consulate_need, R.string.hot_consulate_what, "01-800-108-4724", "018001084724"),
        Hotline("poison", R.string.hot_poison_need, R.string.hot_poison_what, "1-800-222-1222", "18002221222"),
        Hotline("crisis", R.string.hot_crisis_need, R.string.hot_crisis_what, "988", "988"),
        Hotline("osha", R.string.hot_osha_need, R.string.hot_osha_what, "1-800-321-6742", "18003216742"),
    )

    // DOL Wage and Hour worker rights page.
    const val WOW_URL = "https://www.dol.gov/agencies/whd/wow"
}
