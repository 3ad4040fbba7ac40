package app.api

import uv.CoroutineScope
import uv.CoroutineScopeKt
import uv.Dispatchers
import uv.Job
import xv.Flow
import xv.FlowCollector
import xv.FlowKt

class FlowWrapper<T>(origin: Flow<T>) : Flow<T> {

    private val upstream: Flow<T> = origin

    override suspend fun collect(collector: FlowCollector<T>) {
        this.upstream.collect(collector)
    }

    fun observeWith(scope: CoroutineScope?, callback: (T) -> Unit): Job {
        return FlowKt.y(FlowKt.D(this) { callback(it) }, scope ?: CoroutineScopeKt.a(Dispatchers.b()))
    }
}
