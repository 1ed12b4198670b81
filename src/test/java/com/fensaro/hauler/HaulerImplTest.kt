/*
 * Checks that HaulerImpl forwards boxes into its flow, and that a box's default thread name
 * follows a CallSign across a dispatcher switch, then reverts afterwards.
 */
package com.fensaro.hauler

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class HaulerImplTest {
    @Test
    fun haulerEmitsBoxesNamedByCallSign() = runBlocking {
        val flow = MutableSharedFlow<Box>()
        val hauler = HaulerImpl(flow)
        // The flow has no replay, so emits with no subscriber would be lost; the collector starts
        // first, and the loop waits until it has subscribed.
        val received = async { flow.take(3).toList() }
        while (flow.subscriptionCount.value == 0) yield()

        hauler.emit(Box(Level.INFO, "outside", "before"))
        // The name follows the coroutine onto another thread, and this thread's name comes back after.
        withContext(CallSign("worker")) {
            withContext(Dispatchers.Default) { hauler.emit(Box(Level.WARN, "inside", "during")) }
        }
        hauler.emit(Box(Level.INFO, "outside", "after"))

        val thread = Thread.currentThread().name
        // Outside the CallSign, the default falls back to the current thread's own name.
        assertEquals(listOf(thread, "worker", thread), received.await().map { it.threadName })
        assertEquals(listOf("before", "during", "after"), received.await().map { it.message })
    }
}
