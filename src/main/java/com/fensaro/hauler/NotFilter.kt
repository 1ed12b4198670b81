/*
 * Inverts the wrapped station, passing exactly the boxes it blocks.
 */
package com.fensaro.hauler

import kotlinx.serialization.Serializable

@Serializable
data class NotFilter(val filter: WeighStation) : WeighStation() {
    override fun contains(logEvent: Box): Boolean {
        return !filter.contains(logEvent)
    }
}
