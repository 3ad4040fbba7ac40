package chatprofile

import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector لجمع قيم Int وإرسالها إلى callback.
 */
class IndexCollector(private val callback: (Int) -> Unit) : FlowCollector<Int> {

    /**
     * دالة عند استلام قيمة جديدة من الـ Flow
     */
    override suspend fun emit(value: Int) {
        // Runs in the collecting coroutine, so a slow callback delays the next emission.
        callback(value)
    }
}
