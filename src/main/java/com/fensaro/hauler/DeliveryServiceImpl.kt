/*
 * Packs the live flow once and shares the palettes in scope, starting with the first collector and
 * running until the scope is cancelled. The dump packs its own source flow with the same rates,
 * unshared.
 */
package com.fensaro.hauler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn

internal class DeliveryServiceImpl(
    flow: Flow<Box>,
    dumpFlow: Flow<Box>,
    scope: CoroutineScope,
    deliveryRates: DeliveryRates
) : DeliveryService {
    // Shared, since pack() keeps one packer that every collection of its flow would share.
    override val palettes: SharedFlow<Palette> =
        flow.pack(deliveryRates).shareIn(scope, SharingStarted.Lazily)

    override val dump: Flow<Palette> = dumpFlow.pack(deliveryRates)
}
