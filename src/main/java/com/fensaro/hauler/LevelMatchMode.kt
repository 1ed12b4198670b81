/*
 * Numeric comparison modes used by level and time filters, each with the event value on the left.
 * For example, query 20 against value 30 satisfies GREATER_THAN and GREATER_THAN_OR_EQUAL only.
 */
package com.fensaro.hauler

/**
 * How an event's numeric value (level or timestamp) is compared to a query.
 */
enum class LevelMatchMode {
    EQUALS,
    GREATER_THAN,
    GREATER_THAN_OR_EQUAL,
    LESS_THAN,
    LESS_THAN_OR_EQUAL;

    /**
     * Compares the event's [value] to [query], e.g. `GREATER_THAN_OR_EQUAL` is `value >= query`.
     */
    fun checkMatch(query: Long, value: Long): Boolean = when (this) {
        EQUALS -> value == query
        GREATER_THAN -> value > query
        GREATER_THAN_OR_EQUAL -> value >= query
        LESS_THAN -> value < query
        LESS_THAN_OR_EQUAL -> value <= query
    }
}
