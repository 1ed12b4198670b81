package com.fensaro.hauler

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Uses CallSign's thread logging name when set, else the current thread's name.
 */
internal fun loggingName() = CallSign.Key.threadLoggingName ?: Thread.currentThread().name

/**
 * Emits boxes into [flow], suspending while its buffer is full.
 */
class HaulerImpl(private val flow: MutableSharedFlow<Box>) : Hauler {
    override suspend fun emit(box: Box) {
        flow.emit(box)
    }
}
