/*
 * Filter matching a Box whose timestamp passes mode's check against the stored time.
 */
package com.fensaro.hauler

import kotlinx.serialization.Serializable

@Serializable
data class TimeFilter(val mode: LevelMatchMode, val time: Long) : WeighStation() {

    override fun contains(logEvent: Box): Boolean {
        return mode.checkMatch(time, logEvent.timestamp)
    }
}
