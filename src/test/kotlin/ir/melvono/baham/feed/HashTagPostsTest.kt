package ir.melvono.baham.feed

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import android.os.Looper
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.search.FriendSearchFragment
import ir.melvono.baham.search.SearchActivity
import ir.melvono.baham.search.TagSearchFragment
import ir.melvono.baham.support.form
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import ir.melvono.baham.feed.FeedStandIn.Companion.waitFor
import ir.melvono.baham.ui.feed.hashtag.HashTagMessagesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A hashtag's screen lists the posts that carry it. */
@RunWith(RobolectricTestRunner::class)
class HashTagPostsTest : WithStandIn() {
    /**
     * Built fresh in start() before every test, so each test resets the refresh throttle and signs
     * its account in again.
     */
    private lateinit var backend: FeedStandIn

    @Before fun start() { backend = FeedStandIn(server) }

    /**
     * Collects the text of every TextView under v, depth first in child order; a view that is
     * neither a TextView nor a ViewGroup adds nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aHashtagsScreenListsItsPosts() {
        backend.post("sunset #sea")
        // The untagged post sits between the two tagged ones, so the screen has a post it must
        // leave out.
        backend.post("no tag here")
        backend.post("waves #sea")
        // as a hashtag picked in the search results opens it
        val intent = Intent(ApplicationProvider.getApplicationContext(), HashTagMessagesActivity::class.java).putExtra("tag", "sea")
        val tag = Robolectric.buildActivity(HashTagMessagesActivity::class.java, intent).setup().get()
        // containsAll ignores order, so the check holds whichever way the screen sorts the two
        // tagged posts.
        waitFor("the tagged posts") { texts(tag.window.decorView).containsAll(listOf("waves #sea", "sunset #sea")) }
        assertFalse("no tag here" in texts(tag.window.decorView))
    }

    /**
     * The search screen the hashtags page opens (Hashtags_Fragment's search; no screen hosts that page, so the test starts
     * the search as it does): each tab puts its search field in the toolbar, and the accounts tab's field finds omid.
     */
    @Test
    fun theSearchTabsSearch() {
        server.form("fnname" to "check_mobile", "mobile" to "09127654321", "countryCode" to "98")
        server.form("fnname" to "signup", "username" to "omid", "password" to "secret1", "mobile" to "09127654321", "countryCode" to "98",
            "verificationCode" to server.lastCodeFor("09127654321"))
        val search = Robolectric.buildActivity(SearchActivity::class.java,
            SearchActivity.createIntent(ApplicationProvider.getApplicationContext(), AreaType.Tags)).setup().get()
        val toolbar = search.findViewById<Toolbar>(R.id.searchToolbar)
        val tabs = search.findViewById<TabLayout>(R.id.search_tab_layout)
        for (tab in 0 until tabs.tabCount) {
            tabs.getTabAt(tab)!!.select()
            // Idling runs the work that the tab change posted to the main looper before the
            // toolbar menu is read.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(toolbar.menu.findItem(R.id.action_search).actionView is SearchView)
        }
        tabs.getTabAt(1)!!.select() // accounts
        shadowOf(Looper.getMainLooper()).idle()
        (toolbar.menu.findItem(R.id.action_search).actionView as SearchView).setQuery("omi", true)
        val list = search.supportFragmentManager.fragments.filterIsInstance<FriendSearchFragment>().single().requireView().findViewById<RecyclerView>(R.id.my_recycler_view)
        // Each attempt measures and lays the list out by hand, so its rows exist as child views
        // that texts can read.
        waitFor("omid in the results") { list.measure(800, 1600); list.layout(0, 0, 800, 1600); "omid" in texts(list) }
    }

    /** A new search on the tags tab takes the last search's tags off the list at once, before its own answer comes. */
    @Test
    fun aNewTagSearchClearsTheShownTags() {
        backend.post("sunset #sea")
        val search = Robolectric.buildActivity(SearchActivity::class.java,
            SearchActivity.createIntent(ApplicationProvider.getApplicationContext(), AreaType.Tags)).setup().get()
        search.findViewById<TabLayout>(R.id.search_tab_layout).getTabAt(0)!!.select() // tags
        shadowOf(Looper.getMainLooper()).idle()
        val field = search.findViewById<Toolbar>(R.id.searchToolbar).menu.findItem(R.id.action_search).actionView as SearchView
        field.setQuery("sea", true)
        val list = search.supportFragmentManager.fragments.filterIsInstance<TagSearchFragment>().single().requireView().findViewById<RecyclerView>(R.id.my_recycler_view)
        waitFor("sea in the results") { list.measure(800, 1600); list.layout(0, 0, 800, 1600); texts(list).any { "sea" in it } }
        field.setQuery("river", true)
        // No idling runs between the new query and this check, so an empty list shows that the old
        // tags were removed at once, before the answer to the "river" search.
        list.measure(800, 1600); list.layout(0, 0, 800, 1600)
        assertEquals(0, list.childCount)
    }
}
