package app.api

import app.dialog.BaseFragment2
import kotlinx.coroutines.Job

/**
 * Runs the call for [fragment] like subscribe. The fragment's loading overlay is left to
 * [onResponse]; on a failure it is closed here and the error is shown to the user.
 */
fun <T> RemoteCall<T>.subscribeWithOverlay(fragment: BaseFragment2<*, *>, onResponse: (T) -> Unit): Job =
    subscribe(fragment, onResponse) { error ->
        fragment.onReset()
        fragment.showError(error)
    }
