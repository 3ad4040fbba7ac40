package ir.melvono.baham.auth

import android.app.Application
import android.os.Build
import android.os.Looper
import androidx.databinding.DataBindingUtil
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import app.databinding.DividerBinding
import app.sessions.SessionsAdapter
import androidx.recyclerview.widget.RecyclerView
import app.api.RefreshThrottle
import app.preferences.AppPreferences
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.R
import ir.melvono.baham.ui.auth.EnterPasswordActivity
import ir.melvono.baham.ui.devices.UserSessionsActivity
import ir.melvono.baham.ui.devices.state.UserSessionsRequest
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The active sessions screen lists the signed-up account's login from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SessionsListTest : WithStandIn() {

    @Before fun start() {
        RefreshThrottle.reset()
        server.signUpAndSignIn("sara", "09121234567")
    }

    /** The screen, opened as the account settings open it, shows the one login of the account with its login time. */
    @Test fun theScreenListsTheAccountsSession() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val screen = Robolectric.buildActivity(UserSessionsActivity::class.java, UserSessionsRequest().createIntent(context)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.sessions_list)
        val end = System.currentTimeMillis() + 10_000
        while ((list.adapter as SessionsAdapter).dataItemCount() == 0 || list.childCount == 0) {
            check(System.currentTimeMillis() < end) { "timed out waiting for the session row" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertEquals(1, (list.adapter as SessionsAdapter).dataItemCount())
        val row = DataBindingUtil.getBinding<DividerBinding>(list.getChildAt(0))!!
        assertTrue(row.subtitle.text.matches(Regex("\\d+")))
    }

    /** Logged in on this device (its phone page sends the device check), the sessions row from the settings names the device. */
    @Test fun theSessionsRowNamesItsDevice() {
        AppPreferences.getInstance().clear()
        assertEquals(EnterPasswordActivity::class.java.name, next(enterPhone("09121234567")).component!!.className)
        waitFor("the device check's number") { AppPreferences.getInstance().getDeviceId() }
        logIn("sara")
        val (settings, rows) = openSettings()
        rows.findPreference<Preference>("UserSession")!!.performClick()
        val list = open(UserSessionsActivity::class.java, next(settings.get())).findViewById<RecyclerView>(R.id.sessions_list)
        val row = waitFor("the two sessions") { list.getChildAt(0)?.takeIf { (list.adapter as SessionsAdapter).dataItemCount() == 2 } }
        assertEquals("${Build.MANUFACTURER} ${Build.MODEL}", DataBindingUtil.getBinding<DividerBinding>(row)!!.titleText.text.toString())
        settings.destroy()
    }
}
