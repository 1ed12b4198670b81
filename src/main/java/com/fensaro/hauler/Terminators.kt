/*
 * Turns a flow of Box log events into text lines and sends them to a display collector, either in
 * a new coroutine whose Job is returned or by suspending the caller. The formatter decides which
 * lines each box yields, and the default writes one prefixed line per message line.
 */
package com.fensaro.hauler

import kotlin.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

val DefaultFormat: suspend FlowCollector<String>.(Box) -> Unit = FlowCollector<String>::defaultFormat

/**
 * Resolved once, when the file is initialized, so a later change to the system zone is not picked
 * up.
 */
private val defaultTimeZone = TimeZone.currentSystemDefault()

fun Flow<Box>.route(
    scope: CoroutineScope,
    display: FlowCollector<String>,
    formatter: suspend FlowCollector<String>.(Box) -> Unit = DefaultFormat
): Job = scope.launch {
    route(display, formatter)
}

suspend fun Flow<Box>.route(
    display: FlowCollector<String>,
    formatter: suspend FlowCollector<String>.(Box) -> Unit = DefaultFormat
) {
    // Wrapping the collection in a new flow lets the formatter emit zero, one or many strings into
    // display for each box.
    flow {
        collect {
            formatter(it)
        }
    }.collect(display)
}

/**
 * Emits one line per line of the message, each prefixed with the local time,
 * thread name and logger name.
 */
suspend fun FlowCollector<String>.defaultFormat(box: Box) {
    val time = Instant.fromEpochMilliseconds(box.timestamp)
        .toLocalDateTime(defaultTimeZone)
    val prefix = buildString {
        append(time)
        append(" (")
        append(box.threadName)
        append(") ")
        append(box.loggerName)
        append(" - ")
    }
    // A message "a\nb" yields two lines that share the same prefix.
    box.message.split('\n').forEach {
        emit(prefix + it)
    }
}
