/*
 * Serializable severity levels, each holding an integer rank where higher means more severe.
 */
package com.fensaro.hauler

import kotlinx.serialization.Serializable

@Serializable
enum class Level(
  val intLevel: Int
) {
  ERROR(40),
  WARN(30),
  INFO(20),
  DEBUG(10),
  TRACE(0);

  companion object {
    /**
     * Only the exact ranks 0, 10, 20, 30 and 40 convert, so 25 throws.
     */
    fun Int.asLevel(): Level {
      return when (this) {
        0 -> TRACE
        10 -> DEBUG
        20 -> INFO
        30 -> WARN
        40 -> ERROR
        else -> {
          throw IllegalArgumentException("Level integer [$this] not recognized.")
        }
      }
    }
  }
}
