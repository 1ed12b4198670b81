/*
 * Holds packing limits, 100 boxes or one second by default, which a builder block may change.
 */
package com.fensaro.hauler

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * How often and at what size boxes are packed into palettes; [block] runs once the defaults are
 * set.
 */
class DeliveryRates(block: DeliveryRates.() -> Unit) {
    /** A partial batch is flushed on each tick of this interval. */
    var defaultPaletteInterval: Duration = 1.seconds

    /** A palette is emitted as soon as this many boxes are logged. */
    var defaultPaletteSize: Int = 100

    /**
     * The property initializers run first, so the block overrides the defaults.
     */
    init {
        block()
    }
}
