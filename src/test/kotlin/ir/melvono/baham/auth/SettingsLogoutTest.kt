package ir.melvono.baham.auth

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import app.backup.settings.AccountSettingsFragment
import app.config.DeveloperOptionValue
import app.dialog.MessageDialog
import app.helpers.UserSession
import app.preferences.AppPreferences
import backend.BackendStandIn
import com.google.gson.JsonParser
import ir.melvono.baham.R
import ir.melvono.baham.ui.about.AboutActivity
import ir.melvono.baham.ui.rules.PoliceActivity
import ir.melvono.baham.ui.setting.SettingActivity
import ir.melvono.baham.ui.welcome.WelcomeScreen
import kotlinx.coroutines.runBlocking
import org.junit.After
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
class SettingsLogoutTest {
    private val phone = "09121234567"
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: BackendStandIn

    @Before fun start() {
        server = BackendStandIn(0).start()
        DeveloperOptionValue.setBaseUrl(server.apiUrl())
        AppPreferences.getInstance().clear()
        val reply = runBlocking {
            ApiService.verifyNumber(phone, "98").executeSuspend()
            ApiService.signUp("sara", "secret1", "", phone, "98", "F", "", server.lastCodeFor(phone)).executeSuspend()
        }
        val account = JsonParser.parseString(reply.text).asJsonObject["return"].asJsonObject
        UserSession.userName = "sara"
        UserSession.userToken = account["PWD"].asString
        UserSession.userId = account["MID"].asString
        AppPreferences.getInstance().setLoggedIn(true)
    }
    @After fun stop() = server.stop()


    @Test
    fun settingsAboutAndRulesOpenAndLogoutEndsAtTheWelcomeScreen() {
        server.setDescription("app_rules", "Be kind to one another.")
        val rules = Robolectric.buildActivity(PoliceActivity::class.java).setup().get()
        val text = rules.findViewById<TextView>(R.id.txtdes)
        assertEquals("Be kind to one another.", waitFor("the rules") { text.text.toString().ifEmpty { null } })
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertTrue(about.versionText.text.startsWith(app.getString(R.string.version)))

        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val fragment = waitFor("the account settings") {
            settings.supportFragmentManager.findFragmentById(R.id.FRContainer) as? AccountSettingsFragment
        }
        fragment.findPreference<Preference>("LogOut")!!.performClick()
        val confirm = waitFor("the question") {
            settings.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().lastOrNull()
        }
        confirm.positiveListener.onClick(confirm)
        shadowOf(Looper.getMainLooper()).idle()
        // most recent first: the start screen is the last one the app opened
        val started = generateSequence { shadowOf(settings).nextStartedActivity }.mapNotNull { it.component?.className }.toList()
        assertEquals(started.toString(), WelcomeScreen::class.java.name, started.first())
        assertFalse(UserSession.isLoggedIn)
        assertFalse(UserSession.isSubscribed)
    }
}
