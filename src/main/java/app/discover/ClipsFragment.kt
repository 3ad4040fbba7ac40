/*
 * Lists messages with a status of 1 and a non-empty MessageVideo value in a grid or list, with
 * search and layout-toggle actions. Loading waits for the first onResume, which sets started and
 * calls reloadIfNeeded to build the adapter. Menu actions all go through onMenuAction, whether
 * they come from the options menu or from toolbar icons placed on a DiscoverFragment when hosted
 * in MainActivity. Toggling the layout notifies the messages content URI and invalidates the menu
 * so the icons are rebuilt.
 */
package app.discover

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import app.feed.DiscoverFragment
import ir.melvono.baham.R
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.MyFragmentsType
import ir.melvono.baham.enums.ScreenEvent
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.search.SearchActivity
import ir.melvono.baham.util.Public_Data
import app.messages.MessageListFragment
import app.helpers.AnalyticsLogger
import app.api.ApiService

open class ClipsFragment : MessageListFragment() {

    private var likeMenuItem: MenuItem? = null

    override fun getLogTag(): String = TAG2

    override fun getSelection(): String =
        "MessageStatus=? AND MessageVideo<>?"

    override fun getSelectionArgs(): Array<String> =
        arrayOf("1", "", getPostType().toString())

    /**
     * The fetch size comes from Public_Data.pendingCount, and results go to the inherited
     * onSuccess and onError handlers.
     */
    override fun loadMessages(limit: String, query: String?) {
        trackEvent()

        ApiService.getMessages(
            Public_Data.pendingCount.toString(), "0", "0", "0", "0",
            "1", "", "", query, filter
        ).subscribe(this, onSuccess, onError)
    }

    override fun reloadIfNeeded() {
        // Adapter setup waits until the first resume has happened and the fragment is attached.
        if (started && isAdded) {
            setupAdapter()
        }
    }

    override fun resetToNew() {
        type = MyFragmentsType.Clip
    }

    override fun usesGrid(): Boolean = true

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The Home type gets no extra actions.
        if (type != null && type != MyFragmentsType.Home) {
            if (activity is MainActivity) {
                addDiscoverButton()
            } else {
                inflater.inflate(R.menu.clips_menu, menu)
                likeMenuItem = menu.findItem(R.id.action_like)

                val currentAdapter = adapter
                // The icon reflects the current mode: grid uses icon_gride2, while list mode or a
                // missing adapter uses icon_list2.
                if (currentAdapter != null && currentAdapter.isGridMode()) {
                    likeMenuItem?.setIcon(R.drawable.icon_gride2)
                } else {
                    likeMenuItem?.setIcon(R.drawable.icon_list2)
                }
                if (type == MyFragmentsType.Clip) {
                    menu.findItem(R.id.action_search).setVisible(true)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (onMenuAction(item.itemId)) {
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        if (type == MyFragmentsType.Clip) {
            AnalyticsLogger.logScreenEvent(ScreenEvent.movieFragment)
        }
        // started guards the first load, so later resumes don't rebuild the adapter.
        if (!started) {
            started = true
            reloadIfNeeded()
        }
    }

    fun addDiscoverButton() {
        try {
            val moviesFragment = activity?.supportFragmentManager
                ?.findFragmentByTag("DiscoverFragment") as? DiscoverFragment
            if (moviesFragment != null) {
                // Skips binding while detached, since both click handlers call back into this
                // fragment.
                if (!isAdded) return
                moviesFragment.setToolbarIcons(
                    R.drawable.icon_search,
                    { _: View? -> onMenuAction(R.id.action_search) },
                    if (adapter != null && adapter!!.isGridMode()) R.drawable.icon_gride2 else R.drawable.icon_list2,
                    { _: View? -> onMenuAction(R.id.action_like) }
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onMenuAction(itemId: Int): Boolean = when (itemId) {
        R.id.action_search -> {
            activity?.let { startActivity(SearchActivity.newIntent(it, AreaType.Tags)) }
            // Returning false makes onOptionsItemSelected also pass the search item on to the
            // superclass.
            false
        }
        R.id.action_like -> {
            // With no adapter the current mode is taken from usesGrid(), which is true, so the
            // first toggle switches to list mode.
            setAdapterMode(!(adapter?.isGridMode() ?: usesGrid()))
            // Observers of messagesUri are notified of the change, and invalidating the menu
            // reruns onCreateOptionsMenu so the icon matches the new mode.
            activity?.contentResolver?.notifyChange(BahamContentProvider.messagesUri, null)
            activity?.invalidateOptionsMenu()
            true
        }
        else -> { false }
    }

    companion object {
        private val TAG2 = ClipsFragment::class.java.simpleName

        fun getTag(): String = TAG2

        /**
         * Always starts with an empty Bundle as arguments.
         */
        fun newInstance() = ClipsFragment().apply {
            arguments = Bundle()
        }
    }
}
