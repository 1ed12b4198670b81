package com.fensaro.hauler

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Hands out boxes packed into palettes by the delivery rates.
 */
interface DeliveryService {
    /** The boxes as they come, one packing shared by every collector. */
    val palettes: SharedFlow<Palette>

    /** The dumped boxes, in palettes of at most the rates' palette size. */
    val dump: Flow<Palette>
}
