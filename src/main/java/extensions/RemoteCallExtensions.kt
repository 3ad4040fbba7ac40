package extensions

import androidx.lifecycle.LifecycleOwner
import app.api.RemoteCall
import app.api.ResponseCallback

/** Runs the call, tied to the owner's lifecycle when there is one, and hands its result to the callback as T. */
@Suppress("UNCHECKED_CAST")
fun <T> RemoteCall.observeResult(owner: LifecycleOwner?, callback: (T) -> Unit) =
    executeWithLifecycle(owner, ResponseCallback { callback(it as T) })
