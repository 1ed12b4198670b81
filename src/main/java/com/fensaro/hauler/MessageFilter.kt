/*
 * Passes a box whose message text matches the query under the chosen text mode.
 */
package com.fensaro.hauler

import kotlinx.serialization.Serializable

@Serializable
data class MessageFilter(val matchMode: LoggerMatchMode, val query: String) : WeighStation() {
    override fun contains(logEvent: Box): Boolean {
        return matchMode.checkMatch(query, logEvent.message)
    }
}
