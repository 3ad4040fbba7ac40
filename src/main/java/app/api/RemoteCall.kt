package app.api

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import errors.ApiException
import app.helpers.AnalyticsLogger
import app.helpers.DebugFlags
import app.helpers.Logger
import java.net.ConnectException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion

/**
 * Wraps one suspending request; endpoint, when set, labels cancellation logs and request
 * analytics.
 */
class RemoteCall<T> {
    private val requestBlock: suspend () -> T
    private val endpoint: String?

    constructor(request: suspend () -> T) : this(null, request)

    constructor(endpoint: String?, request: suspend () -> T) { this.requestBlock = request;this.endpoint = endpoint }

    /**
     * Blocks the calling thread until the request finishes; exceptions propagate to the caller.
     */
    fun executeBlocking(): T = runBlocking { requestBlock() }

    fun execute(): T = executeBlocking()

    /**
     * Runs the request in the caller's coroutine, with no catching or reporting.
     */
    suspend fun executeSuspend(): T = requestBlock()

    fun launchWithLifecycle(lifecycle: Any?, onResponse: (T) -> Unit, onError: (Throwable) -> Unit = ::logError): Job =
        launchInScope(scopeOf(lifecycle), onResponse, onError)

    /**
     * A null scope falls back to a new IO scope not tied to any lifecycle, so the request is never
     * cancelled with a screen.
     */
    fun launchInScope(
        scope: CoroutineScope?,
        onResponse: (T) -> Unit,
        onError: (Throwable) -> Unit = { logUnexpectedError(it) },
        onCancel: (Throwable) -> Unit = { logUnexpectedFailure(it) },
    ): Job = flow {
        // a failed request is emitted as its exception instead of ending the flow
        try {
            // The result and a caught exception share one emission, so handleResult tells them
            // apart by type.
            emit(requestBlock())
        } catch (e: Exception) {
            emit(e)
        }
    }.onCompletion { cause ->
        if (cause != null) {
            // Runs only when the flow ends abnormally, such as on scope cancellation; a request
            // exception is emitted and does not reach here.
            onCancel(cause)
            Logger.info("request cancelled: $endpoint => ${cause.message}")
        }
    }.wrapFlow()
        .observeWith(scope ?: CoroutineScope(Dispatchers.IO)) { response ->
            handleResult(onError, onResponse, response)
        }

    /** The launch forms callers use: [owner] is a LifecycleOwner, a CoroutineScope or null. */
    fun execute(owner: Any?, onResponse: (T) -> Unit, onError: (Throwable) -> Unit = ::logError): Job =
        launchInScope(scopeOf(owner), onResponse, onError)

    fun enqueue(owner: Any?, onResponse: (T) -> Unit, onError: (Throwable) -> Unit = ::logError): Job = execute(owner, onResponse, onError)

    fun launch(owner: Any?, onResponse: (T) -> Unit, onError: (Throwable) -> Unit = ::logError): Job = execute(owner, onResponse, onError)

    fun subscribe(owner: Any?, onResponse: (T) -> Unit, onError: (Throwable) -> Unit = ::logError): Job = execute(owner, onResponse, onError)

    fun launchWithScope(owner: Any?, onResponse: (T) -> Unit, onError: (Throwable) -> Unit = ::logError): Job = execute(owner, onResponse, onError)

    fun observe(owner: Any?, onResponse: (T) -> Unit, onError: (Throwable) -> Unit = ::logError): Job = execute(owner, onResponse, onError)

    // The same forms for Java callers, which hand the app's callback interfaces.
    fun execute(owner: Any?, onResponse: ResponseCallback, onError: ErrorCallback): Job =
        execute(owner, { onResponse.onResponse(it) }, { onError.onError(it) })

    fun enqueue(owner: Any?, onResponse: ResponseCallback, onError: ErrorCallback): Job = execute(owner, onResponse, onError)

    fun subscribe(owner: Any?, onResponse: ResponseCallback, onError: ErrorCallback): Job = execute(owner, onResponse, onError)

    fun observe(owner: Any?, onResponse: ResponseCallback, onError: ErrorCallback): Job = execute(owner, onResponse, onError)

    fun executeIgnoringResult(lifecycle: LifecycleOwner?) {
        executeInScope(lifecycle?.lifecycleScope, ResponseCallback { })
    }

    fun executeWithLifecycle(lifecycle: LifecycleOwner?, onResponse: ResponseCallback) {
        executeInScope(lifecycle?.lifecycleScope, onResponse)
    }

    fun executeWithErrorHandler(
        lifecycle: LifecycleOwner?,
        onResponse: ResponseCallback,
        onError: ErrorCallback,
    ) {
        executeTagged(lifecycle, onResponse, onError, null)
    }

    fun executeTagged(
        lifecycle: LifecycleOwner?,
        onResponse: ResponseCallback,
        onError: ErrorCallback,
        token: Any?,
    ) {
        executeWithHandler(lifecycle?.lifecycleScope, onResponse, onError, token)
    }

    /**
     * Errors are only printed here; onResponse receives successful results only.
     */
    fun executeInScope(scope: CoroutineScope?, onResponse: ResponseCallback) {
        executeWithHandler(scope, onResponse, object : ErrorCallback {
            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        })
    }

    fun executeWithHandler(
        scope: CoroutineScope?,
        onResponse: ResponseCallback,
        onError: ErrorCallback = object : ErrorCallback {
            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        },
        token: Any? = null,
    ) {
        // A null token sends errors to onError, otherwise to onTaggedError with the token;
        // cancellations always reach onFailure with the token.
        launchInScope(
            scope = scope,
            onResponse = { data -> invokeResponse(onResponse, data) },
            onError = { e -> dispatchError(token, onError, e) },
            onCancel = { e -> dispatchFailure(onError, token, e) },
        )
    }

    // Delivers the result to the callbacks and reports the request outcome for the endpoint
    @Suppress("UNCHECKED_CAST")
    private fun handleResult(onError: (Throwable) -> Unit, onResponse: (T) -> Unit, data: Any?) {
        if (DebugFlags.DEBUG && data is Exception)
            Logger.error("remote exception", data.message)
        // Null results and exceptions whose message is exactly "closed" reach no callback and skip
        // analytics.
        try {
            // nothing to deliver for an empty result or a closed connection
            if (data == null || data is Exception && data.message == "closed") return
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A throwing callback is printed and swallowed so analytics reporting still runs.
        try {
            if (data is Exception) {
                onError(data)
            } else {
                onResponse(data as T)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val endpoint = endpoint
        // Push config requests are excluded from request analytics.
        if (!endpoint.isNullOrEmpty() && endpoint != "get_push_config") {
            try {
                if (data is Exception) {
                    val message = if (!data.message.isNullOrEmpty()) data.message else "(empty exception message)"
                    AnalyticsLogger.logRequest(endpoint, false, message)
                } else {
                    // Any non-exception result is assumed to be a TextHolder; another type
                    // throws here and is printed rather than logged.
                    val response = data as TextHolder
                    // A response with a null value counts as a failed request, logged with its raw
                    // text.
                    if (response.value == null) {
                        val body = if (!response.text.isNullOrEmpty()) response.text else "(empty body)"
                        AnalyticsLogger.logRequest(endpoint, false, body)
                    } else {
                        AnalyticsLogger.logRequest(endpoint, true)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object Factory {
        /**
         * The blocking request body is moved to the IO dispatcher; calls made this way carry no
         * endpoint.
         */
        fun <T> create(request: () -> T): RemoteCall<T> = RemoteCall(null) {
            withContext(Dispatchers.IO) { request() }
        }

        private fun scopeOf(owner: Any?): CoroutineScope? = when (owner) {
            is CoroutineScope -> owner
            is LifecycleOwner -> owner.lifecycleScope
            else -> null
        }

        fun <T> execute(call: RemoteCall<T>, scope: Any?, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit = ::logError, onCancel: ((Throwable) -> Unit)? = null): Job =
            if (onCancel == null) call.execute(scope, onSuccess, onError) else call.launchInScope(scopeOf(scope), onSuccess, onError, onCancel)

        fun <T> enqueue(call: RemoteCall<T>, scope: Any?, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit = ::logError): Job = call.execute(scope, onSuccess, onError)

        fun <T> launch(service: RemoteCall<T>, scope: Any?, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit = ::logError): Job = service.execute(scope, onSuccess, onError)

        fun <T> subscribe(call: RemoteCall<T>, scope: Any?, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit = ::logError): Job = call.execute(scope, onSuccess, onError)

        /** As subscribe, with the callbacks run on the main thread. */
        fun <T> subscribeMain(call: RemoteCall<T>, scope: Any?, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit = ::logError): Job =
            call.execute(scope, { r -> CoroutineScope(Dispatchers.Main).launch { onSuccess(r) } },
                { e -> CoroutineScope(Dispatchers.Main).launch { onError(e) } })

        fun <T> fromCallable(callable: java.util.concurrent.Callable<T>): RemoteCall<T> = create { callable.call() }

        /** A request made of [key]'s form post; its reply is the TextHolder. */
        operator fun invoke(key: String?, requestCall: RequestCoroutine<*>): RemoteCall<TextHolder> = RemoteCall(key) { requestCall() }

        private fun invokeResponse(onResponse: ResponseCallback, data: Any?) {
            onResponse.onResponse(data)
        }

        private fun dispatchError(tag: Any?, onError: ErrorCallback, e: Throwable) {
            if (tag == null) onError.onError(e)
            else onError.handleError(e, tag)
        }

        private fun dispatchFailure(onError: ErrorCallback, tag: Any?, e: Throwable) {
            onError.handleErrorChecked(e, tag)
        }

        private fun logError(e: Throwable) {
            e.printStackTrace()
        }

        /**
         * Connection, cancellation and API errors are expected outcomes and are not printed.
         */
        private fun logUnexpectedError(e: Throwable) {
            if (e !is ConnectException && e !is CancellationException && e !is ApiException)
                e.printStackTrace()
        }

        private fun logUnexpectedFailure(e: Throwable) {
            if (e !is ConnectException && e !is CancellationException && e !is ApiException)
                e.printStackTrace()
        }
    }
}
