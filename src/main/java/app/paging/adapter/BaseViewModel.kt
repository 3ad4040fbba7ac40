/*
 * Base for screen view models: subclasses handle screen state and load data. The base posts
 * one-shot UI events, finish and loading-dialog toggles, through uiEvents, and owns a main-thread
 * coroutine scope tied to its lifetime.
 */
package app.paging.adapter

import android.os.Parcelable
import androidx.lifecycle.ViewModel
import ir.melvono.baham.model.UIEvent
import ir.melvono.baham.tools.SingleLiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class BaseViewModel : ViewModel() {

    lateinit var request: Parcelable

    /**
     * Set once by finishSetup and never reset; only this class writes it.
     */
    var setupFinished = false
        private set

    val scope: CoroutineScope = MainScope()

    val uiEvents = SingleLiveEvent<UIEvent>()
    val pendingEvents = SingleLiveEvent<UiState>()

    open fun onReady() {

    }

    // Marks setup as finished; the timeout is not used by the base implementation
    open suspend fun finishSetup(timeout: Long = 500) {
        if (!setupFinished) {
            setupFinished = true
        }
    }


    open fun finishScreen() {
        uiEvents.postValue(UIEvent.Finish(true))
    }

    abstract fun handleState(state: ScreenState)

    abstract fun loadData()

    fun hideLoadingDialog() {
        uiEvents.postValue(UIEvent.LoadingDialog(false, null))
    }

    fun showLoadingDialog(message: String? = null) {
        uiEvents.postValue(UIEvent.LoadingDialog(true, message))
    }

    override fun onCleared() {
        super.onCleared()
        // Stops coroutines launched in scope so they do not outlive the view model.
        scope.cancel()
    }
}
