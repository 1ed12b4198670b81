/*
 * Collects boxes between dumps as Packages whose names are replaced by indices into two first-seen
 * tables. dumpLogs hands the list and tables out as a Palette and swaps in fresh ones.
 */
package com.fensaro.hauler

/**
 * Folds boxes into a [Palette], entering each distinct logger and thread name once.
 */
class LogPacker {
    private var messages = mutableListOf<Package>()
    private var loggerNames = LinkedHashMap<String, Int>()
    private var threadNames = LinkedHashMap<String, Int>()

    /** Boxes logged since the last dump. */
    val size: Int get() = messages.size

    /**
     * Adds [box] as a [Package] that refers to its names by index, in first-seen order.
     */
    fun log(box: Box) {
        messages.add(
            Package(
                loggerName = loggerNames.getOrPut(box.loggerName) { loggerNames.size },
                threadName = box.threadName?.let { threadNames.getOrPut(it) { threadNames.size } },
                intLevel = box.level.intLevel,
                message = box.message,
                timestamp = box.timestamp,
                metadata = box.metadata
            )
        )
    }

    /**
     * Returns all that was logged since the last dump and starts afresh, tables included, so each
     * palette stands alone.
     */
    fun dumpLogs(): Palette {
        // LinkedHashMap keys come out in insertion order, which is index order.
        val palette = Palette(messages, loggerNames.keys.toList(), threadNames.keys.toList())
        // New objects rather than clear(), since the palette keeps the old ones and clearing would
        // empty it.
        messages = mutableListOf()
        loggerNames = LinkedHashMap()
        threadNames = LinkedHashMap()
        return palette
    }
}
