package ir.melvono.baham.main

import ir.melvono.baham.chat.positionInWindow
import ir.melvono.baham.chat.insideWindow
import ir.melvono.baham.chat.tap
import ir.melvono.baham.chat.swipe
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import ir.melvono.baham.auth.next
import ir.melvono.baham.channel.ChannelProfileActivity
import ir.melvono.baham.model.InternalWebObject
import ir.melvono.baham.ui.extra.LinkActivity
import org.robolectric.annotation.Config
import ir.melvono.baham.chat.views
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import app.api.RemoteCall
import app.cards.ServicesFragment
import app.service.adapter.ServiceCardAdapter
import androidx.recyclerview.widget.RecyclerView
import ir.melvono.baham.enums.ServiceCardType
import app.chat.list.ChatListFragment
import app.feed.DiscoverFragment
import app.profile2.ProfileFragment
import app.profile3.DiscoverTabFragment
import ir.melvono.baham.feed.storyRowEntry
import app.dialog.MessageDialog
import app.stories.StoriesFragment
import com.google.android.material.tabs.TabLayout
import ir.melvono.baham.auth.started
import ir.melvono.baham.enums.StoryType
import ir.melvono.baham.model.Story
import ir.melvono.baham.ui.feed.message.MessageActivity
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.signUpAndSignIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import ir.melvono.baham.R
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.welcome.WelcomeScreen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The launcher, started as Android starts it, takes a user with a stored session to the main screen. */
@RunWith(RobolectricTestRunner::class)
class MainScreenStartTest : WithStandIn() {
    private fun <T> call(request: RemoteCall<T>) = runBlocking { request.executeSuspend() }

    private fun idleUntil(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done()) {
            if (System.currentTimeMillis() > until) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private var postId = 0L

    private fun texts(v: View) = views(v).filterIsInstance<TextView>().map { it.text.toString() }.toList()

    private fun post(text: String) = JsonParser.parseString(call(ApiService.sendMessage2(text, "", "", "", "1", 0, "", null, "", "", "")).text)
        .asJsonObject["MID"].asLong

    /**
     * kaveh posts and tells a story; sara signs up, follows him, posts twice and tells a story at the stand-in; her
     * session is stored as the login stores it; the launcher starts.
     */
    private fun launch(): Pair<WelcomeScreen, Intent> {
        val context = ApplicationProvider.getApplicationContext<Context>()
        server.signUpAndSignIn("kaveh", "09127654321")
        post("hello from kaveh")
        call(ApiService.setStories(Story().apply { type = StoryType.TEXT; text = "kaveh at work"; isPublic = "0" }, null))
        server.signUpAndSignIn("sara", "09121234567")
        call(ApiService.followUser(server.userIdOf("kaveh").toString()))
        postId = post("hello from sara")
        post("sara again")
        call(ApiService.setStories(Story().apply { type = StoryType.TEXT; text = "a day at the sea"; isPublic = "1" }, null))

        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val welcome = Robolectric.buildActivity(WelcomeScreen::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return welcome to started(welcome)!! // a permission request it may start first is passed over
    }

    private fun MainActivity.shown() = supportFragmentManager.fragments.single { it.id == R.id.frameMainContainer && !it.isDetached }

    /**
     * With a stored session the launcher opens MainActivity and closes; the main screen comes back
     * on the profile tab, and each bottom-bar item shows its tab, filled from the backend stand-in:
     * the user's own profile, discover with its sub-tabs, the services page, the home feed with her two posts and kaveh's,
     * whom she follows. A tap on her story in the row over them shows it in the story viewer above the tabs, a long tap on
     * the special stories offers the rankings, and a tap on her post starts the post screen for it.
     */
    @Test
    fun launcherOpensTheMainScreenForAStoredSession() {
        val (welcome, started) = launch()
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertTrue(welcome.isFinishing)
        // the main screen as Android brings it back with the profile tab selected
        val saved = Bundle().apply { putInt("main_tab", R.id.navigation_profile) }
        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup(saved).get()
        shadowOf(Looper.getMainLooper()).idle()
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_bar)
        assertEquals(R.id.navigation_profile, bar.selectedItemId)
        assertEquals(ProfileFragment::class.java, main.shown().javaClass)

        val tabs = mapOf(R.id.home to DiscoverTabFragment::class.java, R.id.navigation_chat to ChatListFragment::class.java,
            R.id.navigation_discover to DiscoverFragment::class.java, R.id.navigation_game to ServicesFragment::class.java,
            R.id.navigation_profile to ProfileFragment::class.java)
        assertEquals(tabs.keys.toList(), (0 until bar.menu.size()).map { bar.menu.getItem(it).itemId })
        // the own profile loads first (the tab the screen comes back on): the session must outlive it for the other tabs to fill
        val posts = listOf("sara again", "hello from sara", "hello from kaveh")
        val filled = mapOf<Int, (View) -> Boolean>(R.id.navigation_profile to { v -> texts(v).contains("sara") },
            R.id.navigation_discover to { v -> views(v).filterIsInstance<TabLayout>().single().tabCount == 4 },
            R.id.navigation_game to { v -> texts(v).contains("Games") }, R.id.home to { v -> texts(v).containsAll(posts) })
        for ((id, type) in tabs) {
            bar.selectedItemId = id
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(type, main.shown().javaClass)
            assertNotNull(main.shown().view?.parent)
            filled[id]?.let { done -> idleUntil("tab ${bar.menu.findItem(id).title} filled") { done(main.shown().requireView()) } }
        }
        bar.selectedItemId = R.id.home
        idleUntil("the home feed shown again") { filled.getValue(R.id.home)(main.shown().requireView()) }

        // the row's first entry holds the special stories; a tap on sara's opens hers
        val feed = main.shown() as DiscoverTabFragment
        idleUntil("the story row") { feed.storyRowEntry("sara") != null && feed.storyRowEntry("kaveh") != null }
        feed.storyRowEntry("sara")!!.performClick()
        main.supportFragmentManager.executePendingTransactions()
        val viewer = main.supportFragmentManager.findFragmentByTag(StoriesFragment.getTagName()) as StoriesFragment
        assertTrue(viewer.isAdded && viewer.requireArguments().getString("STORIES_KEY")!!.contains("a day at the sea"))
        assertFalse(bar.isShown)
        main.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        (feed.storyRowEntry(main.getString(R.string.Specials))!!.parent as View).performLongClick()
        idleUntil("the rankings") { main.supportFragmentManager.fragments.filterIsInstance<MessageDialog>()
            .any { it.itemViews?.map { v -> v.text.toString() } == main.resources.getStringArray(R.array.ranks).toList() } }

        val post = views(feed.requireView()).filterIsInstance<TextView>().first { it.text == "hello from sara" }
        (post.parent as View).performClick()
        val opened = shadowOf(main).nextStartedActivity!!
        assertEquals(MessageActivity::class.java.name, opened.component!!.className)
        assertEquals(postId, opened.getLongExtra("id", 0))
    }

    /**
     * The services tab shows a card of each type the stand-in's page holds, each laid out in the window as the list
     * scrolls; the online users (omid, an account the stand-in holds) and the services lie inside their cards.
     */
    @Test
    fun theServicesTabShowsACardOfEachType() {
        server.signUpAndSignIn("omid", "09127654321")
        server.signUpAndSignIn("sara", "09121234567")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_bar).selectedItemId = R.id.navigation_game
        idleUntil("the services' first card") { texts(main.shown().requireView()).contains("Games") }
        val grid = views(main.shown().requireView()).filterIsInstance<RecyclerView>().first { it.adapter is ServiceCardAdapter }
        val window = main.window.decorView.height
        fun top(v: View) = v.positionInWindow()[1]
        fun inside(v: View, card: View) = top(v) >= top(card) && top(v) + v.height <= top(card) + card.height && v.height > 0
        val shown = mutableSetOf<ServiceCardType>()
        repeat(12) {
            for (card in (0 until grid.childCount).map(grid::getChildAt).filter { top(it) >= 0 && top(it) + it.height <= window }) {
                val type = card.tag as ServiceCardType
                when (type) {
                    ServiceCardType.HEADER -> assertTrue("Games" in texts(card))
                    ServiceCardType.SIMPLE_HEADER -> assertTrue("Lucky wheel" in texts(card))
                    ServiceCardType.ONLINE_USERS -> assertTrue(views(card).any { it is TextView && it.text == "omid" && inside(it, card) })
                    ServiceCardType.SERVICE_LIST -> views(card).filterIsInstance<RecyclerView>().single()
                        .let { list -> assertTrue(list.childCount == 3 && (0 until 3).all { inside(list.getChildAt(it), card) }) }
                    else -> {}
                }
                shown += type
            }
            grid.scrollBy(0, window / 3)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(ServiceCardType.values().toSet() - ServiceCardType.UNKNOWN, shown)
    }

    /**
     * On a phone's screen each services card shows its title once, and a finger on each card (each page and entry of a
     * pager, slider or list) opens what it names: a page of the site in the app's browser, the quiz app on the phone,
     * the channels kaveh runs, the chat room; none opens a profile.
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun eachServicesCardOpensWhatItNames() {
        server.signUpAndSignIn("kaveh", "09127654321")
        for ((link, name) in listOf("dailynews" to "Daily news", "musichall" to "Music hall", "movienight" to "Movie night"))
            call(ApiService.createChannel(link, "", name, ""))
        server.signUpAndSignIn("sara", "09121234567")
        val quiz = ComponentName("ir.example.quiz", "ir.example.quiz.Start")
        shadowOf(ApplicationProvider.getApplicationContext<Context>().packageManager).apply {
            installPackage(PackageInfo().apply { packageName = quiz.packageName })
            addActivityIfNotPresent(quiz)
            addIntentFilterForActivity(quiz, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_bar).selectedItemId = R.id.navigation_game
        idleUntil("the services' first card") { texts(main.shown().requireView()).contains("Games") }
        val grid = views(main.shown().requireView()).filterIsInstance<RecyclerView>().first { it.adapter is ServiceCardAdapter }
        val cards = (grid.adapter as ServiceCardAdapter).items

        // what a touch opened: the page the app's browser shows, the channel whose profile opens, a screen of the app or the app started
        fun opened(): String {
            val started = next(main)
            if (started.component!!.className != LinkActivity::class.java.name) return started.component!!
                .let { if (it.packageName == main.packageName) it.className.substringAfterLast('.') else "app ${it.packageName}" }
            val to = next(Robolectric.buildActivity(LinkActivity::class.java, started).setup().get())
            return if (to.component!!.className == ChannelProfileActivity::class.java.name) "channel ${to.getStringExtra("ChanelName")}"
                else "${to.component!!.className.substringAfterLast('.')} ${(to.getSerializableExtra("Data") as InternalWebObject).url}"
        }
        fun touchable(v: View): List<View> = if (v.hasOnClickListeners()) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { touchable(v.getChildAt(it)) } else emptyList()
        val seen = mutableListOf<String>()
        for ((i, item) in cards.withIndex()) {
            (grid.layoutManager as GridLayoutManager).scrollToPositionWithOffset(i, 0)
            shadowOf(Looper.getMainLooper()).idle()
            val card = grid.findViewHolderForAdapterPosition(i)!!.itemView
            if (item.cardType in listOf(ServiceCardType.HEADER, ServiceCardType.SIMPLE_HEADER, ServiceCardType.CARD))
                assertEquals("${item.title}", 1, views(card).count { it is TextView && it.isShown && it.text == item.title })
            if (item.cardType in listOf(ServiceCardType.HEADER, ServiceCardType.ADS, ServiceCardType.ONLINE_USERS)) continue
            val slider = views(card).filterIsInstance<ViewPager2>().firstOrNull().takeIf { item.cardType == ServiceCardType.SLIDER }
            // the slider also turns its pages by itself, so each page's touches are kept under the page shown
            val pages = (slider?.adapter?.itemCount ?: 1)
            val byPage = sortedMapOf<Int, List<String>>()
            for (turn in 0 until 3 * pages) {
                if (byPage.size == pages) break
                if (turn > 0) swipe(slider!!, back = slider.currentItem < pages - 1) // to the next page, or back from the last
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
                byPage.getOrPut(slider?.currentItem ?: 0) { touchable(card).filter { it.insideWindow() }.map { target ->
                    tap(target)
                    (listOf(item.title) + views(target).filter { it is TextView && it.isShown }.map { (it as TextView).text }).joinToString() + ": " + opened()
                } }
            }
            seen += byPage.values.flatten()
        }
        val page = "WebViewActivity http://main-site.example/"
        assertEquals(listOf("Lucky wheel, Lucky wheel: ${page}games/luckywheel", "Quiz: app ir.example.quiz", "Stickers, Stickers, 30: ${page}store/stickers",
            "Chat room, Chat room, Use it: ChatroomActivity",
            "Channels, Movies: channel Movie night", "Channels, Music: channel Music hall", "Channels, News: channel Daily news",
            "Offers: ${page}store/golden", "Offers: ${page}store/coins", "Services: ${page}pages/rules", "Services: ${page}store/shop",
            "Services: ${page}games/rankings"), seen)
    }

    /**
     * A new user's home feed is empty: it loads once and says so (the tab was rebuilt and loaded again
     * without end), its list fills the screen under the bar, and its button sits at the bottom end.
     */
    @Test
    fun anEmptyHomeFeedLoadsOnce() {
        server.signUpAndSignIn("sara", "09121234567")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val feed = main.shown()
        idleUntil("the empty feed's message") {
            views(feed.requireView()).any { it is TextView && it.isShown && it.text == main.getString(R.string.NoItemsToShow) }
        }
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); Thread.sleep(50) }
        assertTrue(feed === main.shown() && feed.isAdded)

        val root = feed.requireView()
        val (bar, list, fab) = listOf(R.id.appbar, R.id.recyclerView, R.id.profile3_main_fab).map { root.findViewById<View>(it) }
        assertTrue(list.positionInWindow()[1] >= bar.positionInWindow()[1] + bar.height && list.height >= root.height - bar.height)
        assertTrue(fab.positionInWindow()[0] > root.width / 2 && fab.positionInWindow()[1] > root.positionInWindow()[1] + root.height / 2)
    }

    /** With no special stories (kaveh's story is for his followers), a tap on the row's Specials entry opens the viewer, which says so. */
    @Test
    fun specialsWithNoSpecialStoriesSaySo() {
        server.signUpAndSignIn("kaveh", "09127654321")
        post("hello from kaveh")
        call(ApiService.setStories(Story().apply { type = StoryType.TEXT; text = "kaveh at work"; isPublic = "0" }, null))
        server.signUpAndSignIn("sara", "09121234567")
        call(ApiService.followUser(server.userIdOf("kaveh").toString()))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val feed = main.shown() as DiscoverTabFragment
        idleUntil("the story row") { feed.storyRowEntry("kaveh") != null }
        feed.storyRowEntry(main.getString(R.string.Specials))!!.performClick()
        idleUntil("the viewer's message") { main.supportFragmentManager.findFragmentByTag(StoriesFragment.getTagName())?.view
            ?.let { v -> views(v).any { it is TextView && it.isShown && it.text == main.getString(R.string.there_is_no_story_found) } } == true }
    }
}
