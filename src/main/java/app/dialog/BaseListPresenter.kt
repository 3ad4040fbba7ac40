package app.dialog

import androidx.lifecycle.ViewModel

/**
 * A screen's view model that also holds the screen it reports to, set by attachView.
 */
abstract class BaseListPresenter<V> : ViewModel() {
    var view: V? = null

    fun attachView(view: V) {
        this.view = view
    }
}
