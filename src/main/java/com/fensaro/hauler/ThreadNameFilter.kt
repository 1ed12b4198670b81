/*
 * Matches log events by comparing their thread name with query using matchMode, and an event
 * without a thread name never matches.
 */
package com.fensaro.hauler

import kotlinx.serialization.Serializable

@Serializable
data class ThreadNameFilter(val matchMode: LoggerMatchMode, val query: String) : WeighStation() {
    override fun contains(logEvent: Box): Boolean {
        return matchMode.checkMatch(query, logEvent.threadName ?: return false)
    }
}
