/*
 * Passes a box whose level's intLevel compares to the filter level's as the mode says, with the
 * query first.
 */
package com.fensaro.hauler

import kotlinx.serialization.Serializable

@Serializable
data class LevelFilter(val mode: LevelMatchMode, val level: Level) : WeighStation() {
    override fun contains(logEvent: Box): Boolean {
        // Compared by intLevel, not declaration order, which lists ERROR first.
        return mode.checkMatch(level.intLevel.toLong(), logEvent.level.intLevel.toLong())
    }
}
