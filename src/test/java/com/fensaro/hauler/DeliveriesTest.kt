/*
 * Checks a delivery service over a replaying shared flow. Live palettes reach a collector cut by
 * size, the dump reads what the replay cache holds, and cancelling the scope ends the shared
 * subscription.
 */
package com.fensaro.hauler

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest

class DeliveriesTest {
    @Test
    fun deliveriesPackLiveBoxesAndDumpTheReplayCache() = runTest {
        val source = MutableSharedFlow<Box>(replay = 3)
        // A child of the background Job, so scope.cancel() can be tested without ending the test's
        // own coroutines.
        val scope = CoroutineScope(backgroundScope.coroutineContext + Job(backgroundScope.coroutineContext[Job]))
        val service = source.deliveries(scope, DeliveryRates { defaultPaletteSize = 2 })
        val palettes = mutableListOf<Palette>()
        backgroundScope.launch { service.palettes.collect { palettes += it } }
        // Lets the collector subscribe, which starts the lazily shared packing, before anything is
        // emitted.
        runCurrent()

        val boxes = (0 until 5).map { Box(Level.INFO, "dock", "box $it", it.toLong(), "main") }
        boxes.take(4).forEach { source.emit(it) }
        runCurrent()
        assertEquals(boxes.take(4), palettes.flatMap { it.unpack() })

        // The dump reads the replay cache when collected, so the fifth box is in it.
        source.emit(boxes[4])
        val dump = service.dump.toList()
        // The cache holds boxes 2 to 4, which size 2 cuts into palettes of 2 and 1.
        assertEquals(listOf(2, 1), dump.map { it.messages.size })
        assertEquals(boxes.takeLast(3), dump.flatMap { it.unpack() })

        // Only the shared packing is still subscribed; the dump's collection has already finished.
        assertEquals(1, source.subscriptionCount.value)
        scope.cancel()
        runCurrent()
        assertEquals(0, source.subscriptionCount.value)
    }
}
