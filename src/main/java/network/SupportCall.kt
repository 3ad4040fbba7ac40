package network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** One request to the support API; run in a scope, its parsed answer or its failure goes to the callbacks on the scope's thread. */
class SupportCall<T>(private val request: suspend () -> T?) {

    class Result<T>(val data: T?)

    fun subscribe(scope: CoroutineScope, onSuccess: (Result<T>) -> Unit, onError: (Throwable) -> Unit): Job = scope.launch {
        val data = try {
            withContext(Dispatchers.IO) { request() }
        } catch (e: Exception) {
            onError(e)
            return@launch
        }
        onSuccess(Result(data))
    }

    /** Runs the request in the caller's coroutine and returns its parsed answer. */
    suspend fun await(): T? = withContext(Dispatchers.IO) { request() }
}
