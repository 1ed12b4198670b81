/*
 * Checks the weighStation builder and both match modes. Top-level conditions are ANDed, a not
 * block negates the AND of its members, and an or block ORs its members. An empty builder is
 * rejected, and the built filter tree survives a JSON round trip.
 */
package com.fensaro.hauler

import com.fensaro.hauler.LevelMatchMode.GREATER_THAN_OR_EQUAL
import com.fensaro.hauler.LoggerMatchMode.CONTAINS
import com.fensaro.hauler.LoggerMatchMode.ENDS_WITH
import com.fensaro.hauler.LoggerMatchMode.EQUALS
import com.fensaro.hauler.LoggerMatchMode.STARTS_WITH
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.serialization.json.Json

class WeighStationTest {
    /**
     * The base box passes every clause: INFO level, a logger containing MyTruck, and a message
     * ending in crates.
     */
    private val box = Box(Level.INFO, "app.MyTruck", "loaded 12 crates", 5_000L, "worker-1")

    private val filter = weighStation {
        level(GREATER_THAN_OR_EQUAL, Level.INFO)
        logger(CONTAINS, "MyTruck")
        not {
            thread(EQUALS, "worker-1")
            message(STARTS_WITH, "dropped")
        }
        or {
            time(LevelMatchMode.LESS_THAN, 1_000L)
            message(ENDS_WITH, "crates")
        }
    }

    @Test
    fun weighStationPassesAndBlocksAsTheBuilderSays() {
        assertTrue(filter.contains(box))
        assertTrue(filter.contains(box.copy(level = Level.ERROR)))
        // ERROR counts as INFO or above, while DEBUG falls below; a single failing top-level
        // clause blocks the box.
        assertFalse(filter.contains(box.copy(level = Level.DEBUG)))
        assertFalse(filter.contains(box.copy(loggerName = "app.Other")))
        // not { a; b } is NOT(a AND b): only both together block.
        assertTrue(filter.contains(box.copy(threadName = "worker-2", message = "dropped crates")))
        assertFalse(filter.contains(box.copy(message = "dropped crates")))
        // The or group passes on either member and is ANDed with the rest.
        assertTrue(filter.contains(box.copy(message = "idle", timestamp = 10L)))
        assertFalse(filter.contains(box.copy(message = "idle")))
        // A builder with no conditions throws instead of returning a filter.
        assertFailsWith<IllegalArgumentException> { weighStation { } }
    }

    @Test
    fun matchModesDecide() {
        val value = "app.MyTruck"
        // CONTAINS is case-sensitive and REGEXP needs the whole value, so mytruck and My both
        // fail.
        assertEquals(
            listOf(true, true, true, true, false, true, false),
            listOf(
                EQUALS.checkMatch(value, value),
                CONTAINS.checkMatch("MyT", value),
                STARTS_WITH.checkMatch("app.", value),
                ENDS_WITH.checkMatch("Truck", value),
                CONTAINS.checkMatch("mytruck", value),
                LoggerMatchMode.REGEXP.checkMatch("app\\.My.*", value),
                LoggerMatchMode.REGEXP.checkMatch("My", value)
            )
        )
        // Wildcards match the whole value, with '.' and other regex characters literal.
        val wildcard = LoggerMatchMode.WILDCARD
        // app?My fails by not covering the whole value, a*X by its missing X, and the last by its
        // literal parentheses.
        assertEquals(
            listOf(true, true, false, false, false),
            listOf("app.*", "?pp.My*k", "app?My", "a*X", "ap*.My(T)ruck").map { wildcard.checkMatch(it, value) }
        )
        assertTrue(wildcard.checkMatch("a(b)*", "a(b)c"))
        // The event's value (second) is compared to the query (first).
        assertEquals(listOf(false, true, true, false, false), LevelMatchMode.entries.map { it.checkMatch(20L, 30L) })
        // Equal values satisfy the three modes that allow equality.
        assertEquals(listOf(true, false, true, false, true), LevelMatchMode.entries.map { it.checkMatch(20L, 20L) })
    }

    @Test
    fun nestedFilterSurvivesJson() {
        // Encoding and decoding through the base serializer must rebuild an equal tree, compared
        // node by node, that filters the same way.
        val json = Json.encodeToString(WeighStation.serializer(), filter)
        val decoded = Json.decodeFromString(WeighStation.serializer(), json)

        assertEquals(filter, decoded)
        assertTrue(decoded.contains(box))
        assertFalse(decoded.contains(box.copy(level = Level.TRACE)))
    }
}
