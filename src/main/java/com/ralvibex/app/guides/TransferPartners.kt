package com.ralvibex.app.guides

import com.ralvibex.app.R
import com.ralvibex.app.engine.Remittance

// Named transfer providers, each with a one-line blurb and a link.
object TransferPartners {
    val all: List<Partner> = listOf(
        Partner("wise", "Wise", "https://wise.com", R.string.send_blurb_wise),
        Partner("remitly", "Remitly", "https://www.remitly.com", R.string.send_blurb_remitly),
        Partner("intermex", "Intermex", "https://www.intermexonline.com", R.string.send_blurb_intermex),
    )

    // Is the all-in cost of sending through `partner` <= the all-in cost of
    // sending the same amount through `bank`? Returns null when either side
    // can't be calculated.
    fun withinBankCeiling(
        amountUsd: Double,
        midRate: Double,
        partner: Remittance.Quote,
        bank: Remittance.Quote,
    ): Boolean? {
        // A null partner cost returns at once, so the bank cost is never computed.
        val p = Remittance.allInCostUsd(amountUsd, midRate, partner) ?: return null
        val b = Remittance.allInCostUsd(amountUsd, midRate, bank) ?: return null
        // The 1e-9 margin lets rounding noise on equal costs still count as within the ceiling,
        // e.g. 3.0000000001 against 3.0.
        return p <= b + 1e-9
    }
}
