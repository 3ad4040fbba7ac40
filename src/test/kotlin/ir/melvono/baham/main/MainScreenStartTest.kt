package ir.melvono.baham.main

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import app.api.RemoteCall
import app.cards.ServicesFragment
import app.chat.list.ChatListFragment
import app.config.DeveloperOptionValue
import app.feed.DiscoverFragment
import app.helpers.UserSession
import app.preferences.AppPreferences
import app.profile2.ProfileFragment
import app.profile3.DiscoverTabFragment
import backend.BackendStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import ir.melvono.baham.R
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.welcome.WelcomeScreen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The launcher, started as Android starts it, takes a user with a stored session to the main screen. */
@RunWith(RobolectricTestRunner::class)
class MainScreenStartTest {
    private lateinit var server: BackendStandIn

    @Before fun start() {
        server = BackendStandIn(0).start()
        DeveloperOptionValue.setBaseUrl(server.apiUrl())
    }
    @After fun stop() = server.stop()
    private fun <T> call(request: RemoteCall<T>) = runBlocking { request.executeSuspend() }

    /** The views under [v], depth first. */
    private fun views(v: View): Sequence<View> =
        sequenceOf(v) + if (v is ViewGroup) (0 until v.childCount).asSequence().flatMap { views(v.getChildAt(it)) } else emptySequence()

    /**
     * With a stored session the launcher opens MainActivity and closes; the main screen comes back
     * on the profile tab, and each bottom-bar item shows its tab; the home feed fills with the
     * user's post from the backend stand-in.
     */
    @Test
    fun launcherOpensTheMainScreenForAStoredSession() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // sara signs up and posts at the stand-in; her session is stored as the login stores it
        call(ApiService.verifyNumber("09121234567", "98"))
        val account = JsonParser.parseString(call(ApiService.signUp("sara", "secret1", "", "09121234567", "98", "", "", server.lastCodeFor("09121234567"))).text)
            .asJsonObject["return"].asJsonObject
        UserSession.userIdValue = account["MID"].asLong
        UserSession.userName = "sara"
        UserSession.userToken = account["PWD"].asString
        AppPreferences.getInstance().setLoggedIn(true)
        call(ApiService.sendMessage2("hello from sara", "", "", "", "1", 0, "", null, "", "", ""))

        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val welcome = Robolectric.buildActivity(WelcomeScreen::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(welcome).nextStartedActivity!!
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertTrue(welcome.isFinishing)
        // the main screen as Android brings it back with the profile tab selected
        val saved = Bundle().apply { putInt("main_tab", R.id.navigation_profile) }
        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup(saved).get()
        shadowOf(Looper.getMainLooper()).idle()
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_bar)
        assertEquals(R.id.navigation_profile, bar.selectedItemId)
        fun shown() = main.supportFragmentManager.fragments.single { it.id == R.id.frameMainContainer && !it.isDetached }
        assertEquals(ProfileFragment::class.java, shown().javaClass)

        val tabs = mapOf(R.id.home to DiscoverTabFragment::class.java, R.id.navigation_chat to ChatListFragment::class.java,
            R.id.navigation_discover to DiscoverFragment::class.java, R.id.navigation_game to ServicesFragment::class.java,
            R.id.navigation_profile to ProfileFragment::class.java)
        assertEquals(tabs.keys.toList(), (0 until bar.menu.size()).map { bar.menu.getItem(it).itemId })
        for ((id, type) in tabs) {
            bar.selectedItemId = id
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(type, shown().javaClass)
            assertNotNull(shown().view?.parent)
        }
        // the home feed shows sara's post once the stand-in has answered
        bar.selectedItemId = R.id.home
        shadowOf(Looper.getMainLooper()).idle()
        val feed = shown().requireView()
        fun post() = views(feed).filterIsInstance<TextView>().any { it.text.contains("hello from sara") }
        val until = System.currentTimeMillis() + 20_000
        while (!post() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(post())
    }
}
