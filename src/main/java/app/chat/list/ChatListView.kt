package app.chat.list

import android.database.Cursor
import androidx.fragment.app.FragmentActivity

/**
 * The chat list screen as its presenter ([ChatListPresenter]) drives it.
 */
interface ChatListView {
    fun getActivity(): FragmentActivity?
    fun onCursorLoaded(cursor: Cursor?)
    fun setSelectionMode(enabled: Boolean)
    fun reload()
    fun updateFooter()
    fun notifyDataChanged()
    fun restoreSelection()
    fun clearList()
    fun setFabsVisible(visible: Boolean)
    fun openContacts()
    fun openSelectFriends()
    fun openChannelHelp()
    fun onFirstLoad()
    fun onEmptyCallback()
}
