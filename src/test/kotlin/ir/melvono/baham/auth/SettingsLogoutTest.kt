package ir.melvono.baham.auth

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import app.dialog.MessageDialog
import app.helpers.UserSession
import app.preferences.AppPreferences
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.support.form
import ir.melvono.baham.ui.about.AboutActivity
import ir.melvono.baham.ui.rules.PoliceActivity
import ir.melvono.baham.ui.welcome.WelcomeScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 7: settings, about and rules open; logout from the settings ends at the welcome screen with no session. */
@RunWith(RobolectricTestRunner::class)
class SettingsLogoutTest : WithStandIn() {
    private val phone = "09121234567"
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before fun start() {
        server.signUpAndSignIn("sara", phone)
    }


    @Test
    fun settingsAboutAndRulesOpenAndLogoutEndsAtTheWelcomeScreen() {
        server.setDescription("app_rules", "Be kind to one another.")
        val rules = Robolectric.buildActivity(PoliceActivity::class.java).setup().get()
        val text = rules.findViewById<TextView>(R.id.txtdes)
        assertEquals("Be kind to one another.", waitFor("the rules") { text.text.toString().ifEmpty { null } })
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertTrue(about.versionText.text.startsWith(app.getString(R.string.version)))

        logOutFromTheSettings()
    }

    /** A confirmed account (logged in on the password screen) is backed up at the stand-in before it logs out. */
    @Test
    fun aConfirmedAccountIsBackedUpThenLoggedOut() {
        AppPreferences.getInstance().clear()
        logIn("sara")
        logOutFromTheSettings()
        assertTrue(server.form("fnname" to "login", "username" to "sara", "password" to "secret1")
            .getAsJsonObject("return").get("Backup").asString.isNotEmpty())
    }

    /** Logout from the settings' row, confirmed: it ends at the welcome screen with no session. */
    private fun logOutFromTheSettings() {
        val (screen, rows) = openSettings()
        val settings = screen.get()
        rows.findPreference<Preference>("LogOut")!!.performClick()
        val confirm = waitFor("the question") {
            settings.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().lastOrNull()
        }
        confirm.positiveListener.onClick(confirm)
        waitFor("the logout") { true.takeIf { !UserSession.isLoggedIn } }
        shadowOf(Looper.getMainLooper()).idle()
        // most recent first: the start screen is the last one the app opened
        val started = generateSequence { shadowOf(settings).nextStartedActivity }.mapNotNull { it.component?.className }.toList()
        assertEquals(started.toString(), WelcomeScreen::class.java.name, started.first())
        assertFalse(UserSession.isSubscribed)
        screen.destroy()
    }
}
