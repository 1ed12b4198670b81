/*
 * Sink that prints each collected string to standard output, one per line.
 */
package com.fensaro.hauler

import kotlinx.coroutines.flow.FlowCollector

val Flatbed = FlowCollector<String> {
    println(it)
}
