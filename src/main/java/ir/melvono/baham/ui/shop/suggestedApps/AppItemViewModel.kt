package ir.melvono.baham.ui.shop.suggestedApps

import suggestions.AppItem

/**
 * View model for each app item. Delegates clicks to the listener.
 */
class AppItemViewModel constructor(val app: AppItem, var listener: AppsAdapter.AppClickListener?) {


    /**
     * Does nothing when no listener is set.
     */
    fun onClick() {
        listener?.onAppClick(app)
    }
}
