/*
 * Never completes by itself; collectors must cancel it or bound it, for example with take.
 */
package com.fensaro.hauler

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Emits Unit endlessly.
val UnitFlow: Flow<Unit> = flow {
    while (true) {
        emit(Unit)
    }
}
