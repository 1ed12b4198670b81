package com.fensaro.hauler

import kotlinx.serialization.Serializable

/**
 * One packed event. [loggerName] and [threadName] are indices into the owning [Palette]'s tables
 * (a null [threadName]: the event had no thread); [intLevel] is [Level.intLevel].
 */
@Serializable
data class Package(
    val loggerName: Int,
    val threadName: Int?,
    val intLevel: Int,
    val message: String,
    val timestamp: Long,
    val metadata: Map<String, String>
)
