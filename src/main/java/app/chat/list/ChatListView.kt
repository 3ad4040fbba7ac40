package app.chat.list

import android.database.Cursor
import androidx.fragment.app.FragmentActivity

/**
 * The chat list screen as its presenter ([ChatListPresenter]) drives it. The chat list and the
 * forward sheet both show it; the hooks a screen has no use for do nothing there.
 */
interface ChatListView {
    fun getActivity(): FragmentActivity?
    fun onCursorLoaded(cursor: Cursor?)
    fun setSelectionMode(enabled: Boolean) {}
    fun reload() {}
    fun updateFooter() {}
    fun notifyDataChanged() {}
    fun restoreSelection() {}
    fun clearList() {}
    fun setFabsVisible(visible: Boolean) {}
    fun openContacts() {}
    fun openSelectFriends() {}
    fun openChannelHelp() {}
    fun onFirstLoad() {}
    fun onEmptyCallback() {}
    fun onClearResults() {}
    fun onResults() {}
    fun onEmptyResults() {}
    fun onListUpdated() {}
    fun onLoaderReset() {}
    fun onRefreshChanged(refreshing: Boolean) {}
}
