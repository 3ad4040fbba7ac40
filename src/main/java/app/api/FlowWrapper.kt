/*
 * Passes the wrapped flow through unchanged and adds observeWith, which runs a callback for each
 * emitted value in a launched coroutine.
 */
package app.api

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class FlowWrapper<T>(origin: Flow<T>) : Flow<T> {

    private val upstream: Flow<T> = origin

    override suspend fun collect(collector: FlowCollector<T>) {
        this.upstream.collect(collector)
    }

    fun observeWith(scope: CoroutineScope?, callback: (T) -> Unit): Job {
        // A null scope gets a new IO scope, so only the returned Job can cancel the collection.
        return onEach { callback(it) }.launchIn(scope ?: CoroutineScope(Dispatchers.IO))
    }
}
