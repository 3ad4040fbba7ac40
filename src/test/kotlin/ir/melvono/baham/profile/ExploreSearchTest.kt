package ir.melvono.baham.profile

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import app.feed.DiscoverFragment
import app.helpers.AppHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.channel.ChannelProfileActivity
import ir.melvono.baham.chat.views
import ir.melvono.baham.chat.tap
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import ir.melvono.baham.chat.faintTexts
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Explore's search, opened from Discover's toolbar, finds on each of its tabs what the stand-in holds. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class ExploreSearchTest : WithStandIn() {

    /**
     * reza posts with a hashtag and makes a public group and a channel; sara opens Discover's
     * search, which starts on its hashtag tab: each tab lists what its query finds.
     */
    @Test fun exploresSearchFindsAHashtagAUserAGroupAndAChannel() {
        val fx = ProfileFixture(server)
        fx.signUp("reza")
        fx.call(ApiService.sendMessage2("morning on the #mountains", "", "", "", "1", 0, "", null, "", "", ""))
        fx.call(ApiService.createGroup("0", "", "Mountain walkers", ""))
        fx.call(ApiService.createChannel("mountainnews", "", "Mountain news", ""))
        fx.signUp("sara")
        val search = openSearch()
        val tabs = search.findViewById<TabLayout>(R.id.tab_layout)

        fun finds(tab: Int, query: String, shown: String) {
            tabs.getTabAt(tab)!!.select()
            search.searchView.setQuery(query, true)
            val page = search.getFragmentAt(tab)!!.requireView()
            waitFor("$shown on tab $tab") { views(page).any { it is TextView && it.isShown && it.height > 0 && it.text.toString() == shown }.takeIf { it } }
        }
        finds(3, "mount", "mountains")
        finds(0, "reza", "reza")
        finds(1, "walkers", "Mountain walkers")
        finds(2, "mountain", "Mountain news")
    }

    /** The search as the main screen opens it, by a finger on Discover's search bar (its toolbar). */
    private fun openSearch(): SearchActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_bar).selectedItemId = R.id.navigation_discover
        shadowOf(Looper.getMainLooper()).idle()
        tap(main.supportFragmentManager.fragments.single { it is DiscoverFragment }.requireView().findViewById(R.id.toolbar))
        val search = open(SearchActivity::class.java, next(main))
        // the shared image loader the channel rows draw with is set up by the app's other screens (its group list, profile)
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(search))
        return search
    }

    /**
     * reza makes two channels; sara's channel search lists both, and her finger on the second one's name
     * opens that channel's screen, with its name.
     */
    @Test fun aTapOnAChannelInTheResultsOpensIt() {
        val fx = ProfileFixture(server)
        fx.signUp("reza")
        fx.call(ApiService.createChannel("mountainnews", "", "Mountain news", ""))
        val walks = AppHelper.parseMid(fx.call(ApiService.createChannel("mountainwalks", "", "Mountain walks", "")).text)
        fx.signUp("sara")
        val search = openSearch()
        search.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        search.searchView.setQuery("mountain", true)
        val page = search.getFragmentAt(2)!!.requireView()
        val name = waitFor("the two channels") {
            val shown = views(page).filter { it is TextView && it.isShown && it.height > 0 && it.text.startsWith("Mountain ") }.toList()
            shown.takeIf { it.size == 2 }?.single { (it as TextView).text.toString() == "Mountain walks" }
        }
        tap(name)
        val channel = open(ChannelProfileActivity::class.java, next(search))
        assertEquals(walks.toInt(), channel.intent.getIntExtra("ID", 0))
        assertEquals("Mountain walks", channel.findViewById<TextView>(R.id.channelProfileName).text.toString())
    }

    /** kamyar has a channel Rumi Nights; shirin's channel search for ferdowsi finds nothing, and the page says so. */
    @Test fun aChannelSearchThatFindsNothingSaysSo() {
        val fx = ProfileFixture(server)
        fx.signUp("kamyar")
        fx.call(ApiService.createChannel("ruminights", "", "Rumi Nights", ""))
        fx.signUp("shirin")
        val search = openSearch()
        search.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        search.searchView.setQuery("ferdowsi", true)
        val page = search.getFragmentAt(2)!!.requireView()
        waitFor("the page to say so") { views(page).any { it is TextView && it.isShown && it.height > 0 && it.text.toString() == "No results" }.takeIf { it } }
    }

    /**
     * Drawn natively on a 360x760 dp screen, the names of the two users that sara's search for "reza" finds on its users tab,
     * reached by a finger, read at least 4.5:1 on their rows (in the app's text green, #2DB737, they read 2.6:1).
     */
    @Test @Config(qualifiers = "w360dp-h760dp-xhdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theUsersFoundRead() {
        val fx = ProfileFixture(server)
        for (name in listOf("reza", "rezaian", "sara")) fx.signUp(name)
        val search = openSearch()
        tap(search.findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)!!.view)
        search.searchView.setQuery("reza", true)
        val page = search.getFragmentAt(0)!!.requireView()
        val names = waitFor("the two users") { views(page).filter { it.id == R.id.textView9 && it.isShown }.map { it as TextView }.toList().takeIf { it.size == 2 } }
        assertEquals(setOf("reza", "rezaian"), names.map { it.text.toString() }.toSet())
        assertEquals(emptyList<String>(), faintTexts(search.window.decorView, names))
    }
}
