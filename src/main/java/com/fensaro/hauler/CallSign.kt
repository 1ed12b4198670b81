/*
 * Carries a logging name in a coroutine's context. kotlinx.coroutines sets the shared thread-local
 * on each resume and restores it on each suspend, so the name follows the coroutine across
 * threads.
 */
package com.fensaro.hauler

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * Names a coroutine for logging: while it runs, on whatever thread, [loggingName] is [name].
 */
class CallSign(val name: String) : ThreadContextElement<String?> {
    companion object Key : CoroutineContext.Key<CallSign> {
        private val threadName = ThreadLocal<String?>()

        /** The name of the CallSign whose coroutine runs on this thread, if any. */
        val threadLoggingName: String? get() = threadName.get()
    }

    override val key: CoroutineContext.Key<CallSign> get() = Key

    override fun updateThreadContext(context: CoroutineContext): String? {
        val oldName = threadName.get()
        threadName.set(name)
        // Handed back to restoreThreadContext, so an enclosing CallSign's name returns afterwards.
        return oldName
    }

    override fun restoreThreadContext(context: CoroutineContext, oldState: String?) {
        threadName.set(oldState)
    }
}
