/*
 * Text comparison modes for logger, thread and message filters. The first four are plain String
 * tests. The last two build a Regex on each call and must cover the whole value.
 */
package com.fensaro.hauler

/**
 * How an event's text (logger name, thread name or message) is matched against a query,
 * case-sensitively.
 */
enum class LoggerMatchMode {
    EQUALS,
    CONTAINS,
    STARTS_WITH,
    ENDS_WITH,

    /** The whole value matches the query, where `*` is any run of characters and `?` one. */
    WILDCARD,

    /** The whole value matches the query as a regular expression. */
    REGEXP;

    /** Whether the event's [value] matches [query] in this mode. */
    fun checkMatch(query: String, value: String): Boolean = when (this) {
        EQUALS -> value == query
        CONTAINS -> value.contains(query)
        STARTS_WITH -> value.startsWith(query)
        ENDS_WITH -> value.endsWith(query)
        WILDCARD -> wildcardRegex(query).matches(value)
        // A full match is required, so the query My fails on app.MyTruck, and an invalid pattern
        // throws here.
        REGEXP -> Regex(query).matches(value)
    }

    /**
     * For example, ?pp.My*k becomes quoted pieces joined by . and .*, so the dot stays literal and
     * only the wildcards act.
     */
    private fun wildcardRegex(query: String): Regex = Regex(
        // Everything but the wildcards is quoted, so it stays literal.
        query.split('*').joinToString(".*") { part ->
            part.split('?').joinToString(".") { Regex.escape(it) }
        }
    )
}
