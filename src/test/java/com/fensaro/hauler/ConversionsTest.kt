/*
 * Tests conversions between boxes and palettes. These cover the list pack and unpack round trip,
 * unpack's checks on indices and levels, and flow pack cutting palettes by size, by tick and at
 * completion, all under runTest's virtual time.
 */
package com.fensaro.hauler

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.test.runTest

class ConversionsTest {
    /**
     * Cycles five levels and two logger names so that repeats exercise the name tables; timestamps
     * and metadata vary, so equality checks every field.
     */
    private fun box(n: Int, thread: String? = "main") =
        Box(Level.entries[n % 5], "logger${n % 2}", "message $n", 1_000L + n, thread, mapOf("n" to "$n"))

    @Test
    fun packAndUnpackGiveTheSameBoxesBack() {
        // box(3, null) has no thread name, so only main and worker enter the thread table.
        val boxes = listOf(box(0), box(1, "worker"), box(2), box(3, null))
        val palette = boxes.pack()

        assertEquals(listOf("logger0", "logger1"), palette.loggerNames)
        assertEquals(listOf("main", "worker"), palette.threadNames)
        assertEquals(boxes, palette.unpack())
        // Iterating with forEach yields the same boxes as unpack.
        assertEquals(boxes, mutableListOf<Box>().also { list -> palette.forEach { list += it } })
    }

    @Test
    fun unpackRejectsBadIndicesAndLevels() {
        val good = Package(0, 0, 20, "m", 0L, emptyMap())
        val palette = Palette(listOf(good), listOf("logger"), listOf("main"))

        // Index 5 is past the one-entry logger table, and the error message names it.
        val logger = assertFailsWith<IllegalArgumentException> { palette.unpack(good.copy(loggerName = 5)) }
        assertTrue("5" in logger.message!!)
        val thread = assertFailsWith<IllegalArgumentException> { palette.unpack(good.copy(threadName = 7)) }
        assertTrue("7" in thread.message!!)
        // An intLevel matching no Level is rejected as well.
        assertFailsWith<IllegalArgumentException> { palette.unpack(good.copy(intLevel = 25)) }
    }

    @Test
    fun flowPackCutsBySizeTickAndCompletion() = runTest {
        val boxes = (0 until 6).map { box(it, "t$it") }
        val source = flow {
            boxes.take(4).forEach { emit(it) }
            delay(1_500) // the tick at 1 s flushes box 3 alone
            delay(3_000) // idle ticks emit nothing
            emit(boxes[4])
            emit(boxes[5])
        }
        // Size 3 with a 1 s interval gives palettes of boxes 0 to 2 (size), box 3 (tick) and boxes
        // 4 and 5 (flow end).
        val palettes = source.pack(DeliveryRates { defaultPaletteSize = 3; defaultPaletteInterval = 1.seconds }).toList()

        assertEquals(listOf(3, 1, 2), palettes.map { it.messages.size })
        // Each palette stands alone, with only the names it uses.
        assertEquals(listOf("logger1", "t3"), palettes[1].loggerNames + palettes[1].threadNames)
        // Unpacking the palettes in order restores all six boxes.
        assertEquals(boxes, palettes.asFlow().unpack().toList())
    }
}
