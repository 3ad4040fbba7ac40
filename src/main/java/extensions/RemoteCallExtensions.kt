package extensions

import androidx.lifecycle.LifecycleOwner
import app.api.RemoteCall

/** Runs the call, tied to the owner's lifecycle when there is one, and hands its result to the callback. */
fun <T> RemoteCall<T>.observeResult(owner: LifecycleOwner?, callback: (T) -> Unit) =
    launchWithLifecycle(owner, callback)
