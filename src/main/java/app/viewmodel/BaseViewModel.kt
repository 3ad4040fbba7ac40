package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import events.EventBus
import events.EventBus.EventListener
import ir.melvono.baham.ui.base.compose.model.ErrorHandler
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

abstract class BaseViewModel(
    initialState: UiState
) : ViewModel(), EventListener {

    private val state = MutableStateFlow(initialState)
    val stateFlow: StateFlow<UiState> = state.asStateFlow()

    val stateValue: UiState
        get() = state.value

    fun reduce(reducer: UiState.() -> UiState) {
        // update retries the reducer on concurrent writes, so the reducer should have no side
        // effects.
        state.update { it.reducer() }
    }

    abstract fun setLoading(loading: Boolean)
    abstract fun onError(exception: Exception)

    // region — Effects

    private val effectChannel = Channel<Effect>(Channel.BUFFERED)
    val effects: Flow<Effect> = effectChannel.receiveAsFlow()

    fun emitEffect(effect: Effect) {
        // send suspends only when the buffer is full, so emitEffect never blocks the caller;
        // effects are delivered to one collector each, not broadcast.
        viewModelScope.launch { effectChannel.send(effect) }
    }

    /**
     * Extracts a server error code from [error] via [ErrorHandler] and emits it as
     * [UiEffect.ShowServerDialog]; if there is no code, the error goes to [onError].
     */
    fun showServerDialog(
        error: Throwable,
        onConfirm: (() -> Unit)? = null,
        onLinkClick: ((String) -> Unit)? = null
    ) {
        val code = ErrorHandler.composeErrorCode(error)
        if (code != null) {
            emitEffect(UiEffect.ShowServerDialog(response = code, onConfirm = onConfirm, onLinkClick = onLinkClick))
        } else {
            // A Throwable that is not an Exception is wrapped, keeping only its message, because
            // onError takes an Exception.
            onError(error as? Exception ?: Exception(error.message))
        }
    }

    /**
     * Server errors are shown as a dialog; anything else goes to [errorHandler]
     * when given, else to [onError].
     */
    fun handleServerError(
        error: Throwable,
        onConfirm: (() -> Unit)? = null,
        errorHandler: ((Throwable) -> Unit)? = null
    ) {
        if (ErrorHandler.isServerError(error)) {
            // onLinkClick is not passed here, so dialogs from this path have no link handler.
            showServerDialog(error, onConfirm)
            return
        }
        if (errorHandler != null) {
            errorHandler.invoke(error)
            return
        }
        onError(error as? Exception ?: Exception(error.message))
    }

    // endregion

    private val pendingIds = mutableListOf<Int>()

    override fun onEvent(code: Int, extra: Int, vararg args: Any?) {}

    @Synchronized
    fun observeIds(vararg ids: Int) {
        for (id in ids) {
            if (!pendingIds.contains(id)) pendingIds.add(id)
            // Unsubscribing first means a repeated call for the same id leaves one registration,
            // so onEvent is not delivered twice.
            EventBus.getInstance().removeObserver(this, id) // remove old registration → no duplicate
            EventBus.getInstance().addObserver(this, id)
        }
    }

    /**
     * Unsubscribes every id ever passed to observeIds so the bus no longer holds this ViewModel
     * after it is cleared; pendingIds keeps each id once.
     */
    override fun onCleared() {
        for (id in pendingIds) EventBus.getInstance().removeObserver(this, id)
        pendingIds.clear()
        super.onCleared()
    }

    // region coroutines

    fun launchSafe(
        scope: CoroutineScope = viewModelScope,
        errorHandler: ((Throwable) -> Unit)? = null,
        block: suspend () -> Unit
    ): Job = scope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // If errorHandler is given it takes the exception and onError is skipped; only
            // Exception is caught and cancellation is rethrown, so it and other Throwables propagate.
            errorHandler?.invoke(e) ?: onError(e)
        }
    }

    /**
     * Launches [block] in a coroutine, calling [onLoading](true) before and
     * [onLoading](false) after (even on error). Routes exceptions through [onError].
     * Default [onLoading] is [setLoading].
     */
    fun launchWithLoading(
        scope: CoroutineScope = viewModelScope,
        onLoading: (Boolean) -> Unit = { setLoading(it) },
        block: suspend () -> Unit
    ) {
        scope.launch {
            try {
                onLoading(true)
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onError(e)
            } finally {
                // Runs on success, on a caught exception and on cancellation, so loading is always
                // reset once block has started.
                onLoading(false)
            }
        }
    }

    // endregion
}
