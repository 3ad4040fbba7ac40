/*
 * Checks SMS recovery end to end: an account is made through the API (number verified, then signed
 * up with the code the server sent), then the welcome screen is opened from the launcher intent
 * and walked to its phone page. Sending the number opens the password screen, whose recovery link
 * opens the activation screen. Once that screen's code request has succeeded, typing the newest
 * texted code must open the main screen with a live session.
 */
package ir.melvono.baham.auth

import android.Manifest
import android.app.Application
import android.view.View
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import app.databinding.PagerBinding
import app.helpers.UserSession
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.slieder.SlideGivePhoneNumber
import ir.melvono.baham.ui.auth.ActivationActivity
import ir.melvono.baham.ui.auth.EnterPasswordActivity
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.welcome.WelcomeFragment
import ir.melvono.baham.ui.welcome.WelcomeScreen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 1, recovery by SMS: a user who forgot the password logs in with the code texted to the number. */
@RunWith(RobolectricTestRunner::class)
class RecoveryBySmsTest : WithStandIn() {
    private val phone = "09121234567"
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before fun start() {
        // Granted before the welcome screen starts, so its checks for storage and phone state find
        // them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
    }


    @Test
    fun theTextedCodeLogsInInsteadOfTheForgottenPassword() {
        runBlocking {
            // The sign-up below needs the code this request makes the server send, so the two
            // calls must run in this order.
            ApiService.verifyNumber(phone, "98").executeSuspend()
            ApiService.signUp("sara", "secret1", "", phone, "98", "F", "", server.lastCodeFor(phone)).executeSuspend()
        }
        val welcome = Robolectric.buildActivity(WelcomeScreen::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // Page 5 is the phone page; false jumps there with no animation.
        DataBindingUtil.getBinding<PagerBinding>((welcome.supportFragmentManager.fragments.single() as WelcomeFragment).requireView())!!
            .pager.setCurrentItem(5, false)
        val slide = waitFor("the phone page") {
            // The slide is a child fragment that appears only after the pager has run, hence the
            // wait.
            welcome.supportFragmentManager.fragments.single().childFragmentManager.fragments.filterIsInstance<SlideGivePhoneNumber>().firstOrNull()?.view
        }
        slide.findViewById<EditText>(R.id.EdtPhone).setText(phone)
        slide.findViewById<View>(R.id.btnStart).performClick()
        val password = open(EnterPasswordActivity::class.java, next(welcome))
        password.findViewById<View>(R.id.activeTextView).performClick()
        val activation = open(ActivationActivity::class.java, next(password))
        // The value stays null until the request answers; its first part is true when the code was
        // sent.
        assertEquals(true, waitFor("the code request") { activation.viewModel.recoverResult.value }.first)
        // Typing the code is enough: no button is pressed before the next screen is read.
        activation.otpView.setText(server.lastCodeFor(phone))
        assertEquals(MainActivity::class.java.name, next(activation).component!!.className)
        assertTrue(UserSession.isLoggedIn)
        assertFalse(runBlocking { ApiService.getUserLogins().executeSuspend() }.isChecked)   // the stored session is accepted
    }
}
