/*
 * Passes a box only if both stations do; the right is never consulted once the left fails.
 */
package com.fensaro.hauler

import kotlinx.serialization.Serializable

@Serializable
data class AndFilter(val left: WeighStation, val right: WeighStation) : WeighStation() {
    override fun contains(logEvent: Box): Boolean {
        return left.contains(logEvent) && right.contains(logEvent)
    }
}
