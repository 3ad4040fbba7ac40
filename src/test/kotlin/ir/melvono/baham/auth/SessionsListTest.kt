package ir.melvono.baham.auth

import android.app.Application
import android.os.Build
import android.os.Looper
import androidx.databinding.DataBindingUtil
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ir.melvono.baham.chat.assertApart
import ir.melvono.baham.chat.insideWindow
import ir.melvono.baham.chat.tap

/** The active sessions screen lists the signed-up account's login from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SessionsListTest : WithStandIn() {
    /** A login time as a person reads it: "3 Feb 2026, 14:05". */
    private val shownTime = Regex("\\d{1,2} [A-Z][a-z]{2} \\d{4}, \\d{2}:\\d{2}")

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
        assertTrue(row.subtitle.text.toString(), row.subtitle.text.matches(shownTime))
    }

    /**
     * Logged in twice on this device (its phone page sends the device check), the sessions screen, opened by a finger on
     * the settings' row of a 360x760 dp screen, shows both sessions, each with the device's name and its login time as
     * a date and hour, each on one line inside the window (the rows were 40 dp wide, their texts drawn nowhere).
     */
    @Test @Config(qualifiers = "w360dp-h760dp-xhdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun bothSessionsShowTheirDeviceAndTime() {
        AppPreferences.getInstance().clear()
        assertEquals(EnterPasswordActivity::class.java.name, next(enterPhone("09121234567")).component!!.className)
        waitFor("the device check's number") { AppPreferences.getInstance().getDeviceId() }
        server.expireSessions("sara") // the sign-up's, made with no device
        repeat(2) { logIn("sara") }
        val (settings, rows) = openSettings()
        tapSettingsRow(rows, "UserSession")
        val list = open(UserSessionsActivity::class.java, next(settings.get())).findViewById<RecyclerView>(R.id.sessions_list)
        waitFor("the two sessions") { list.takeIf { list.childCount == 2 && (list.adapter as SessionsAdapter).dataItemCount() == 2 } }
        for (row in (0 until 2).map { DataBindingUtil.getBinding<DividerBinding>(list.getChildAt(it))!! }) {
            assertEquals("${Build.MANUFACTURER} ${Build.MODEL}", row.titleText.text.toString())
            assertTrue(row.subtitle.text.toString(), row.subtitle.text.matches(shownTime))
            for (text in listOf(row.titleText, row.subtitle))
                assertTrue("${text.text}", text.insideWindow() && text.lineCount == 1 && text.layout.getLineWidth(0) <= text.width)
            assertApart(row.icon, row.titleText, row.subtitle)
        }
        settings.destroy()
    }
}
