package suggestions

import android.content.Context
import app.api.ApiService
import app.callback2.ListCallback
import app.dialog.BaseListPresenter
import app.ui.viewext.fromJsonSafe
import androidx.databinding.ObservableField

/** The suggested apps screen's model: asks the server for its app list and hands it to the screen. */
class SuggestedAppsViewModel : BaseListPresenter<ListCallback>() {

    fun setCallback(callback: ListCallback) = attachView(callback)

    /** True while the list is loading (the card's progress bar). */
    val enabled = ObservableField(false)

    /** The card's HTML message; the card shows only when it is longer than two characters. */
    val title = ObservableField("")

    /** [context] is the screen's activity; the request lives as long as it does. */
    fun loadApps(context: Context) {
        enabled.set(true)
        ApiService.getSuggestedApps().execute(context) { result ->
            enabled.set(false)
            val apps = result.text.fromJsonSafe(Array<AppItem>::class.java).orEmpty()
            view?.onResult(ArrayList(apps.asList()))
        }
    }
}
