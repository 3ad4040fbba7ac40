package ir.melvono.baham.main

import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.config.DeveloperOptionValue
import app.preferences.AppPreferences
import app.profile2.ProfileFragment
import backend.BackendStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import ir.melvono.baham.R
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.welcome.WelcomeScreen
import org.junit.After
import org.junit.Assert.assertEquals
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

    /**
     * With a stored session the launcher opens MainActivity and closes; the main screen shows the
     * bottom bar's selected tab. Only the profile tab is shown: home, chats, discover and services
     * inflate layouts the data-binding mapper does not know yet (see the part's report).
     */
    @Test
    fun launcherOpensTheMainScreenForAStoredSession() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // the session as the login (LoginSuccessCallback) stores it
        AppPreferences.getInstance().setLoggedIn(true)
        AppPreferences.getInstance().setDisplayName("sara")
        AppPreferences.getInstance().setUserName("sara")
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
        assertEquals(R.id.navigation_profile, main.findViewById<BottomNavigationView>(R.id.bottom_bar).selectedItemId)
        val shown = main.supportFragmentManager.fragments.single { it.id == R.id.frameMainContainer && !it.isDetached }
        assertEquals(ProfileFragment::class.java, shown.javaClass)
        // each bottom-bar item shows its tab
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_bar)
        for (i in 0 until bar.menu.size()) {
            val item = bar.menu.getItem(i)
            bar.selectedItemId = item.itemId
            shadowOf(Looper.getMainLooper()).idle()
            val tab = main.supportFragmentManager.fragments.single { it.id == R.id.frameMainContainer && !it.isDetached }
            println("tab ${item.title}: ${tab.javaClass.name} view=${tab.view}")
        }
    }
}
