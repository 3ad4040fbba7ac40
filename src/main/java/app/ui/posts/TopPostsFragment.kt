/*
 * Loads messages from ApiService.getMessages and reports a sort order of MessageLikeCount
 * descending. Hosted in MainActivity, it puts search and like icons on the DiscoverFragment
 * toolbar, and those icons call onMenuAction; in any other host it inflates its own menu. Both
 * paths pick the like icon from adapter?.isLiked().
 */
package app.ui.posts

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import app.api.ApiService
import app.feed.DiscoverFragment
import app.helpers.AnalyticsLogger
import app.messages.MessageListFragment
import ir.melvono.baham.R
import ir.melvono.baham.enums.MyFragmentsType
import ir.melvono.baham.enums.ScreenEvent
import ir.melvono.baham.ui.main.MainActivity

class TopPostsFragment : MessageListFragment() {

    companion object {
        val TAG4: String = TopPostsFragment::class.java.simpleName

        fun newInstance(): TopPostsFragment {
            val b = Bundle()
            val f = TopPostsFragment()
            f.arguments = b
            return f
        }
    }

    /**
     * Acts only when a DiscoverFragment is registered under that tag and this fragment is
     * attached; otherwise the call does nothing.
     */
    private fun addDiscoverButton() {
        val f = activity?.supportFragmentManager?.findFragmentByTag("DiscoverFragment") as? DiscoverFragment
        if (f != null && isAdded) {
            f.setToolbarIcons(
                R.drawable.sticker_24,
                View.OnClickListener { v -> onPrimaryAction(v) },
                if (adapter?.isLiked() == true) {
                    R.drawable.ic_favorite_new_24
                } else {
                    R.drawable.ic_favorite_border_new_24
                },
                View.OnClickListener { v -> onSecondaryAction(v) },
            )
        }
    }

    fun onPrimaryAction(view: View) {
        onMenuAction(R.id.action_search)
    }

    fun onSecondaryAction(view: View) {
        onMenuAction(R.id.action_like)
    }

    override fun resetToNew() {
        type = MyFragmentsType.Top
    }

    /**
     * Logs the event, then requests messages with the given limit and hashtag while every other
     * argument is fixed; results reach the inherited onSuccess and onError callbacks with this
     * fragment as subscriber.
     */
    override fun loadMessages(Limit: String, hashtag: String?) {
        trackEvent()

        ApiService.getMessages(
            Limit,
            "0",
            "1",
            "0",
            "0",
            "0",
            "",
            "",
            hashtag,
            ""
        ).subscribe(this, onSuccess, onError)
    }

    override fun getSortOrder(): String = "MessageLikeCount DESC "

    override fun getLogTag(): String = TAG4

    /**
     * Rebuilds the adapter only once the fragment has started; earlier calls are ignored.
     */
    override fun reloadIfNeeded() {
        if (started) setupAdapter()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Without an activity, neither the toolbar icons nor the menu can be set up.
        if(activity==null) return
        if (activity is MainActivity) {
            addDiscoverButton()
        } else {
            inflater.inflate(R.menu.menu_top_posts_fragment, menu)
            menu.findItem(R.id.action_like)
                .setIcon(if (adapter?.isLiked() == true) R.drawable.ic_favorite_new_24 else R.drawable.ic_favorite_border_new_24)
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.logScreenEvent(ScreenEvent.topPostsFragment)
    }
}
