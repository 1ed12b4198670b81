/*
 * Sealed, serializable base for Box filters such as TimeFilter; each decides a match through
 * contains.
 */
package com.fensaro.hauler

import kotlinx.serialization.Serializable

@Serializable
sealed class WeighStation {
    abstract fun contains(logEvent: Box): Boolean
}
