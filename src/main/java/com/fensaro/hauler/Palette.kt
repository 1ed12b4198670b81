package com.fensaro.hauler

import kotlinx.serialization.Serializable

/**
 * A packed batch of events. Each [Package] refers to its logger and thread names by index into
 * [loggerNames] and [threadNames], so repeated names travel once.
 */
@Serializable
data class Palette(
    val messages: List<Package>,
    val loggerNames: List<String>,
    val threadNames: List<String>
)
