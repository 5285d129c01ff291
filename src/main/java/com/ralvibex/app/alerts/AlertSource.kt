/*
 * Supplies the list of alert definitions that callers display.
 */
package com.ralvibex.app.alerts

interface AlertSource {
    fun alerts(): List<AlertDef>
}
