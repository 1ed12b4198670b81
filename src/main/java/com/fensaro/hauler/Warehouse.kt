/*
 * Factory functions that build a DeliveryServiceImpl from a live Box flow and a dump flow.
 */
package com.fensaro.hauler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.flow

fun SharedFlow<Box>.deliveries(scope: CoroutineScope, deliveryRates: DeliveryRates) =
    deliveries(this, flow { replayCache.forEach { emit(it) } }, scope, deliveryRates)

fun deliveries(
    flow: Flow<Box>,
    dumpFlow: Flow<Box>,
    scope: CoroutineScope,
    deliveryRates: DeliveryRates
): DeliveryService = DeliveryServiceImpl(flow, dumpFlow, scope, deliveryRates)
