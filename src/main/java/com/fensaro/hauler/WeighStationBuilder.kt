package com.fensaro.hauler

/**
 * A builder that defines a predicate based on log record attributes, referred to as a
 * "weigh station," to determine whether a log record should proceed along a log chute.
 *
 * Each weigh station specifies criteria for filtering log records using various attributes,
 * such as the logger's name, name of the thread, log level, message content, or
 * timestamp. Only records that satisfy the weigh station's criteria are allowed
 * to pass to the next chute; all other records are blocked.
 *
 * Usage example:
 * ```
 * val filter = weighStation {
 *     level(GREATER_THAN_OR_EQUAL, Level.INFO)
 *     logger(CONTAINS, "MyTruck")
 * }
 * ```
 *
 * In this example, the chute will only allow records at the INFO level or higher and
 * from loggers whose names contain "MyTruck" to pass through, blocking all other records.
 */
@FilterDsl
public class WeighStationBuilder {
    /**
     * Insertion order sets the nesting order of the combined predicate.
     */
    private val filters = mutableListOf<WeighStation>()

    /**
     * Adds a filter to allow or deny records based on their log level relative to
     * a specified threshold.
     *
     * @param mode The match mode, such as `GREATER_THAN_OR_EQUAL`, `EQUALS`, etc.
     * @param level The log level threshold for comparison.
     */
    public fun level(mode: LevelMatchMode, level: Level) {
        filters.add(LevelFilter(mode, level))
    }

    /**
     * Adds a filter to allow or deny records based on the logger's name.
     *
     * @param mode The match mode, such as `CONTAINS`, `STARTS_WITH`, etc.
     * @param query The string to match against the logger name.
     */
    public fun logger(mode: LoggerMatchMode, query: String) {
        filters.add(LoggerNameFilter(mode, query))
    }

    /**
     * Adds a filter to allow or deny records based on the thread name.
     *
     * @param mode The match mode, such as `STARTS_WITH`, `WILDCARD`, etc.
     * @param query The string to match against the thread name.
     */
    public fun thread(mode: LoggerMatchMode, query: String) {
        filters.add(ThreadNameFilter(mode, query))
    }

    /**
     * Adds a filter to allow or deny records based on the log message content.
     *
     * @param mode The match mode, such as `ENDS_WITH`, `REGEXP`, etc.
     * @param query The string to match against the log message.
     */
    public fun message(mode: LoggerMatchMode, query: String) {
        filters.add(MessageFilter(mode, query))
    }

    /**
     * Adds a filter that allows or denies records based on their timestamp.
     *
     * @param mode The match mode used to compare against the threshold.
     * @param timestamp The threshold timestamp.
     */
    public fun time(mode: LevelMatchMode, timestamp: Long) {
        filters.add(TimeFilter(mode, timestamp))
    }

    /**
     * Adds a logical NOT operation to the current filter configuration.
     *
     * @param block A lambda with a `WeighStationBuilder` receiver to define the filter to be negated.
     */
    public fun not(block: WeighStationBuilder.() -> Unit) {
        val builder = WeighStationBuilder()
        builder.block()
        // The inner block is AND-combined before negation, so not { a; b } means NOT(a AND b), not
        // (NOT a) AND (NOT b).
        filters.add(NotFilter(builder.build()))
    }

    /**
     * Adds a logical AND operation to combine multiple filters.
     *
     * @param block A lambda with a `WeighStationBuilder` receiver to define the filters to combine.
     */
    public fun and(block: WeighStationBuilder.() -> Unit) {
        val builder = WeighStationBuilder()
        builder.block()
        // The outer build also ANDs, so this only groups filters. It adds no new logic beyond the
        // empty-block check.
        filters.add(builder.build())
    }

    /**
     * Adds a logical OR operation to combine multiple filters.
     *
     * @param block A lambda with a `WeighStationBuilder` receiver to define the filters to combine.
     */
    public fun or(block: WeighStationBuilder.() -> Unit) {
        val builder = WeighStationBuilder()
        builder.block()
        // Only the group's members are OR-combined. The resulting group is still ANDed with its
        // siblings when the outer builder builds.
        filters.add(builder.buildOr())
    }

    /**
     * Builds the final AND-combined weigh station predicate from the configured filters.
     *
     * @return The combined WeighStation predicate.
     */
    internal fun build(): WeighStation {
        // An empty block throws IllegalArgumentException here, so a block with no filters never
        // matches or passes everything silently.
        require(filters.isNotEmpty()) { "WeighStation block must contain at least one filter" }
        // Left fold, so three filters a, b, c become AndFilter(AndFilter(a, b), c). A single
        // filter is returned unwrapped, without any AndFilter.
        return filters.reduce { acc, filter -> AndFilter(acc, filter) }
    }

    /**
     * Builds the final OR-combined weigh station predicate from the configured filters.
     *
     * @return The combined WeighStation predicate.
     */
    internal fun buildOr(): WeighStation {
        require(filters.isNotEmpty()) { "WeighStation block must contain at least one filter" }
        // Same left fold as build, so a, b, c become OrFilter(OrFilter(a, b), c). A lone filter is
        // returned as is.
        return filters.reduce { acc, filter -> OrFilter(acc, filter) }
    }
}

/**
 * Builds a [WeighStation] from [block], AND-combining its filters.
 */
public fun weighStation(block: WeighStationBuilder.() -> Unit): WeighStation =
    WeighStationBuilder().apply(block).build()
