package com.fensaro.hauler

/**
 * A log event. [timestamp] is in epoch milliseconds; [threadName] defaults to the coroutine's
 * [CallSign] name, else the current thread's name.
 */
data class Box(
    val level: Level,
    val loggerName: String,
    val message: String,
    val timestamp: Long = System.currentTimeMillis(),
    val threadName: String? = loggingName(),
    val metadata: Map<String, String> = emptyMap()
)
