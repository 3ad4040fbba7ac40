package ir.melvono.baham.feed

import ir.melvono.baham.chat.views
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import app.feed.DiscoverFragment
import app.ui.posts.TopPostsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.R
import ir.melvono.baham.enums.PostArea
import ir.melvono.baham.feed.FeedStandIn.Companion.waitFor
import ir.melvono.baham.ui.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Discover's top tab lists the posts most liked first. */
@RunWith(RobolectricTestRunner::class)
class TopPostsTest : WithStandIn() {
    private lateinit var backend: FeedStandIn

    @Before fun start() { backend = FeedStandIn(server) }

    @Test
    fun theTopTabListsTheMostLikedPostsFirst() {
        // the newer post comes first in every list but the top one
        val loved = backend.post("a loved post")
        // This post is made after the loved one, so only the like can put the loved post first.
        backend.post("a quiet post")
        // The loved post gets one like, and the quiet one keeps none.
        backend.call(ApiService.reportLikes(loved.toString(), "1", PostArea.Home))
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_bar).selectedItemId = R.id.navigation_discover
        // Runs the pending fragment work so that DiscoverFragment is attached before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        val discover = main.supportFragmentManager.fragments.single { it is DiscoverFragment }
        val tabs = views(discover.requireView()).filterIsInstance<TabLayout>().single()
        waitFor("discover's tabs") { tabs.tabCount == 4 }
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == main.getString(R.string.I_Agree) }.select()
        // Lets the tab selection attach TopPostsFragment to Discover's child fragment manager.
        shadowOf(Looper.getMainLooper()).idle()
        val top = discover.childFragmentManager.fragments.single { it is TopPostsFragment }
        // The texts are read anew on each call, since the list fills after the wait starts.
        fun texts() = views(top.requireView()).filterIsInstance<TextView>().map { it.text.toString() }.toList()
        waitFor("the top posts") { texts().containsAll(listOf("a loved post", "a quiet post")) }
        // An earlier index means the loved post's text comes first in the order views walks the
        // view tree.
        assertTrue(texts().indexOf("a loved post") < texts().indexOf("a quiet post"))
    }
}
