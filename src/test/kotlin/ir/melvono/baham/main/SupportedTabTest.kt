/*
 * Drives MainActivity under Robolectric to check that Discover's Supported tab lists the post one
 * account sent through ApiService.sendMessage, and not that account's plain post. The posts are
 * made through FeedStandIn on the server WithStandIn provides, and a second account then signs in,
 * so the list is seen by someone other than the author. The test selects the bottom-bar item,
 * finds the tab by its localized label, and polls until the child fragment is resumed and its post
 * text has loaded.
 */
package ir.melvono.baham.main

import android.os.Looper
import android.widget.TextView
import app.api.ApiService
import app.feed.DiscoverFragment
import app.posts.SupportedPostsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.chat.views
import ir.melvono.baham.feed.FeedStandIn
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Discover's Supported tab lists everyone's supported posts. */
@RunWith(RobolectricTestRunner::class)
class SupportedTabTest : WithStandIn() {
    @Test
    fun theSupportedTabListsEveryonesSupportedPosts() {
        val sara = FeedStandIn(server)
        sara.post("a plain post")
        sara.call(ApiService.sendMessage("sara's supported post", "", null, "", "", 0, "1000", null, "", "", ""))
        server.signUpAndSignIn("ali", "09129876543")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_bar).selectedItemId = R.id.navigation_discover
        // Runs the queued main-thread work so the fragment transaction started by the bottom-bar
        // selection commits before the fragment manager is searched.
        shadowOf(Looper.getMainLooper()).idle()
        val discover = main.supportFragmentManager.fragments.filterIsInstance<DiscoverFragment>().single()
        val tabs = views(discover.requireView()).filterIsInstance<TabLayout>().single()
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == main.getString(R.string.supported) }.select()
        // Selecting a tab swaps child fragments later, so waitFor polls here; singleOrNull gives
        // null both for none and for several resumed fragments, which keeps it polling.
        val supported = waitFor("the Supported tab") { discover.childFragmentManager.fragments.filterIsInstance<SupportedPostsFragment>().singleOrNull { it.isResumed } }
        // Only TextViews ending in "post" are kept. The plain post also ends that way, so the
        // assertion below also checks that it is left out.
        fun posts() = views(supported.requireView()).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.endsWith("post") }.toList()
        assertEquals(listOf("sara's supported post"), waitFor("the supported post") { posts().takeIf { it.isNotEmpty() } })
    }
}
