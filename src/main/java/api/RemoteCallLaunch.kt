package api

import app.api.RemoteCall
import kotlinx.coroutines.Job

/** Runs [call] in [scope] (a CoroutineScope, a LifecycleOwner or null) and hands its result or failure to the callbacks. */
fun <T> call(call: RemoteCall<T>, scope: Any?, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Job =
    call.execute(scope, onSuccess, onError)

fun <T> RemoteCall<T>.launchWithScope(owner: Any?, onResponse: (T) -> Unit, onError: (Throwable) -> Unit = { it.printStackTrace() }): Job =
    execute(owner, onResponse, onError)
