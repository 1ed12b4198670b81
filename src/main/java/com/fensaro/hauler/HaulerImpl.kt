package com.fensaro.hauler

/**
 * Uses CallSign's thread logging name when set, else the current thread's name.
 */
internal fun loggingName() = CallSign.Key.threadLoggingName ?: Thread.currentThread().name
