package app.cards

import android.content.Context
import ir.melvono.baham.ui.servicetab.ServiceItem

/** The services tab as its presenter sees it. */
interface PermissionManager {
    fun getContext(): Context?
    fun isActive(): Boolean
    fun onReset()
    fun resetTabState()
    fun onItemsLoaded(items: ArrayList<ServiceItem>)
    fun setBackground(background: String)
    fun isListEmpty(): Boolean
}
