/*
 * Checks routing boxes to sinks. The default format writes one line per message line, and a route
 * job with a custom formatter writes to Flatbed, captured here from standard output.
 */
package com.fensaro.hauler

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Instant
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.test.runTest
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class RouteTest {
    private val box = Box(Level.WARN, "Dock", "first\nsecond", 1_700_000_000_123L, "worker")

    @Test
    fun defaultFormatWritesALinePerMessageLine() = runTest {
        val lines = mutableListOf<String>()
        flowOf(box).route(FlowCollector { lines += it })

        val time = Instant.fromEpochMilliseconds(box.timestamp).toLocalDateTime(TimeZone.currentSystemDefault())
        // Each line is local time, the thread in parentheses, the logger, a dash, then one message
        // line.
        assertEquals(listOf("$time (worker) Dock - first", "$time (worker) Dock - second"), lines)
    }

    @Test
    fun routeJobWithCustomFormatterReachesFlatbed() = runTest {
        val out = ByteArrayOutputStream()
        val stdout = System.out
        // Flatbed writes to standard output, so System.out is swapped for a buffer and restored in
        // finally even on failure.
        System.setOut(PrintStream(out, true))
        try {
            val boxes = flowOf(box, box.copy(level = Level.INFO, loggerName = "Yard"))
            boxes.route(this, Flatbed) { emit(it.level.name); emit(it.loggerName) }.join()
        } finally {
            System.setOut(stdout)
        }
        // dropLast removes the empty string after the final newline.
        assertEquals(listOf("WARN", "Dock", "INFO", "Yard"), out.toString().lines().dropLast(1))
    }
}
