package com.fensaro.hauler

import kotlinx.atomicfu.atomic
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.takeWhile

/**
 * Packs a list of Box events into a Palette using a new LogPacker.
 */
public fun List<Box>.pack(): Palette {
    val packer = LogPacker()
    forEach { packer.log(it) }
    return packer.dumpLogs()
}

/**
 * Collects a flow of Box instances into Palette batches.
 */
public fun Flow<Box>.pack(
    deliveryRates: DeliveryRates = DeliveryRates { }
): Flow<Palette> {
    // A single packer is created per pack() call, so every collection of the returned flow shares
    // it.
    val packer = LogPacker()
    // Set once the source completes, so the ticker stops at its next check and the merged flow can
    // finish.
    val sourceCompleted = atomic(false)
    // Ticks on the palette interval to flush partial batches until the source completes.
    val boxesAndTicks = merge(
        onCompletion { sourceCompleted.value = true },
        UnitFlow.onEach {
            delay(deliveryRates.defaultPaletteInterval)
        }.takeWhile { !sourceCompleted.value }
    )
    return flow {
        boxesAndTicks.collect {
            when (it) {
                is Box -> {
                    packer.log(it)
                    if (packer.size >= deliveryRates.defaultPaletteSize) {
                        emit(packer.dumpLogs())
                    }
                }
                else -> {
                    // Any non-Box element is a tick. It flushes a partial batch, and empty batches
                    // are skipped so idle ticks emit nothing.
                    packer.dumpLogs().let { palette ->
                        if (palette.messages.isNotEmpty()) {
                            emit(palette)
                        }
                    }
                }
            }
        }
    }.onCompletion {
        // Emits whatever was logged since the last size-based or tick-based flush.
        packer.dumpLogs().let { palette ->
            if (palette.messages.isNotEmpty()) {
                emit(palette)
            }
        }
    }
}

/**
 * Unpacks a Palette into a list of Box instances.
 */
public fun Palette.unpack(): List<Box> = messages.map { unpack(it) }

/**
 * Unpacks a single Package event using the palette metadata.
 */
public fun Palette.unpack(event: Package): Box {
    // Checks the indices up front so a bad Package fails with a message that names the index and
    // the table size.
    require(event.loggerName in loggerNames.indices) {
        "loggerName index ${event.loggerName} out of bounds for ${loggerNames.size} logger names"
    }
    // A null threadName means the event has no thread, so only non-null values are checked.
    require(event.threadName == null || event.threadName in threadNames.indices) {
        "threadName index ${event.threadName} out of bounds for ${threadNames.size} thread names"
    }
    val level = with(Level) { event.intLevel.asLevel() }
    val loggerName = loggerNames[event.loggerName]
    val threadName = event.threadName?.let { threadNames[it] }
    return Box(
        level = level,
        loggerName = loggerName,
        message = event.message,
        timestamp = event.timestamp,
        threadName = threadName,
        metadata = event.metadata
    )
}

/**
 * Iterates each unpacked message without collecting to a list.
 */
public inline fun Palette.forEach(onLog: (Box) -> Unit) {
    messages.forEach { event ->
        onLog(unpack(event))
    }
}

/**
 * Converts a flow of Palette batches into a flow of Box instances.
 */
public fun Flow<Palette>.unpack(): Flow<Box> {
    return flow {
        collect { palette ->
            palette.messages.forEach {
                emit(palette.unpack(it))
            }
        }
    }
}
