package suggestions

import android.content.Context
import app.api.ApiService
import app.callback2.ListCallback
import app.dialog.BaseListPresenter
import app.ui.viewext.fromJsonSafe

/** The suggested apps screen's model: asks the server for its app list and hands it to the screen. */
class SuggestedAppsViewModel : BaseListPresenter<ListCallback>() {

    fun setCallback(callback: ListCallback) = attachView(callback)

    /** [context] is the screen's activity; the request lives as long as it does. */
    fun loadApps(context: Context) {
        ApiService.getSuggestedApps().execute(context) { result ->
            val apps = result.text.fromJsonSafe(Array<AppItem>::class.java).orEmpty()
            view?.onResult(ArrayList(apps.asList()))
        }
    }
}
