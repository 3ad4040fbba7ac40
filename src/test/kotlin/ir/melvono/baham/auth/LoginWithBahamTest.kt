package ir.melvono.baham.auth

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.preferences.AppPreferences
import com.google.gson.JsonParser
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.extra.LoginWithBahamActivity
import ir.melvono.baham.util.utils.AppUtils2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 2: another app asks to log in with this account and gets it back as the screen's result. */
@RunWith(RobolectricTestRunner::class)
class LoginWithBahamTest : WithStandIn() {
    private val phone = "09121234567"
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before fun start() {
        // the key and iv the two apps share (nothing in the app writes them; they come with the install)
        AppPreferences.getInstance().putRawString("ApiKey", "k3y-of-16-bytes!")
        AppPreferences.getInstance().putRawString("ClientKey", "iv-of-16-bytes!!")
    }

    /** Started as the other app starts it: this component, its request encrypted in "RequestInfo". */
    private fun askToLogIn() = Robolectric.buildActivity(LoginWithBahamActivity::class.java,
        Intent().setClassName(app.packageName, LoginWithBahamActivity::class.java.name).putExtra("RequestInfo",
            AppUtils2.encryptionHelper.encrypt("""{"packageName":"com.example.quiz","appName":"Quiz Night"}"""))).setup().get()

    @Test
    fun answersTheCallingAppWithTheAccountOnlyWhenSignedIn() {
        val refused = askToLogIn()
        assertTrue(refused.isFinishing)
        assertEquals(32, shadowOf(refused).resultCode)

        val account = server.signUpAndSignIn("sara", phone)

        val screen = askToLogIn()
        assertTrue(screen.findViewById<TextView>(R.id.desc).text.contains("Quiz Night"))
        screen.findViewById<View>(R.id.btn_login).performClick()
        repeat(500) { if (!screen.isFinishing) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val info = AppUtils2.encryptionHelper.decrypt(shadowOf(screen).resultIntent.getStringExtra("LoginInfo")!!)
        assertEquals("sara", JsonParser.parseString(info).asJsonObject["MName"].asString)
        assertEquals(account["PWD"].asString, JsonParser.parseString(info).asJsonObject["PWD"].asString)   // the session it logs in with
    }
}
