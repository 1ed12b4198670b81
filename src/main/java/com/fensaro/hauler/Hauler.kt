/*
 * Declares a suspending sink that accepts one Box per call.
 */
package com.fensaro.hauler

interface Hauler {
  suspend fun emit(box: Box)
}
