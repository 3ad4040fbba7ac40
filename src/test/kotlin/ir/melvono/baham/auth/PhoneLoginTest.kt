package ir.melvono.baham.auth

import android.app.Application
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import app.changepassword.ChangePasswordDialog
import app.databinding.ComposerBinding
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import app.dialog.MessageDialog
import app.helpers.UserSession
import app.preferences.AppPreferences
import app.promo.WizardHelper
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.slieder.LoginSlide
import ir.melvono.baham.ui.auth.ActivationActivity
import ir.melvono.baham.ui.auth.EnterPasswordActivity
import ir.melvono.baham.ui.auth.signup.Sign_Up_Activity
import ir.melvono.baham.ui.game.enums.WizardState
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.welcome.WelcomeScreen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import android.view.View.MeasureSpec
import ir.melvono.baham.chat.tap
import ir.melvono.baham.chat.faintTexts
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Config
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import ir.melvono.baham.chat.assertApart
import ir.melvono.baham.chat.showsWithSize
import ir.melvono.baham.chat.views
import android.os.Looper
import java.time.Duration

/** Job 1: sign-up and login by phone, from the welcome screen, with the backend stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class PhoneLoginTest : WithStandIn() {
    private val phone = "09121234567"
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After fun stop() {
        WizardHelper.currentState = WizardState.none   // the app's sign-up starts the quiz wizard in a static field
    }

    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvmassages)?.text?.toString()
    private fun dialogOf(activity: AppCompatActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().lastOrNull()

    /** The code screen, once it has asked for the code; the user reads the code the stand-in "texted". */
    private fun codeScreen(welcome: WelcomeScreen): ActivationActivity {
        val a = open(ActivationActivity::class.java, next(welcome))
        waitFor("the code request") { a.viewModel.recoverResult.value }
        return a
    }

    /** A new number signs up as sara with the password secret1, from the code screen to the main screen. */
    private fun signUpOnThePhone() {
        val activation = codeScreen(enterPhone(phone))
        assertEquals("+989121234567", activation.phoneView.text.toString())
        activation.otpView.setText(server.lastCodeFor(phone))   // the full code submits itself
        val signUp = open(Sign_Up_Activity::class.java, next(activation))
        signUp.findViewById<EditText>(R.id.edtUsername).setText("sara")
        signUp.findViewById<RadioButton>(R.id.rb2).isChecked = true
        signUp.findViewById<EditText>(R.id.edtPassword).setText("secret1")
        signUp.findViewById<android.view.View>(R.id.btnRegister).performClick()
        assertEquals(MainActivity::class.java.name, next(signUp).component!!.className)
    }

    @Test
    fun aNewNumberSignsUpThenLogsInWithItsPassword() {
        signUpOnThePhone()
        assertTrue(UserSession.isLoggedIn)
        assertEquals("sara", UserSession.userName)
        assertFalse(runBlocking { ApiService.getUserLogins().executeSuspend() }.isChecked)   // the stored session is accepted

        // Logged out, the same number now has a password: the phone page leads to the password screen.
        AppPreferences.getInstance().clear()
        val password = open(EnterPasswordActivity::class.java, next(enterPhone(phone)))
        password.findViewById<EditText>(R.id.passwordEt).setText("secret1")
        password.findViewById<android.view.View>(R.id.submitButton).performClick()
        assertEquals(MainActivity::class.java.name, next(password).component!!.className)
        assertEquals("sara", UserSession.userName)

        // after a new start the launcher goes on to the main screen with the session: the user's id, a token the server takes
        newStart()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, next(Robolectric.buildActivity(WelcomeScreen::class.java, launch).setup().get()).component!!.className)
        assertEquals(server.userIdOf("sara"), UserSession.userId.toLong())
        assertFalse(runBlocking { ApiService.getUserLogins().executeSuspend() }.isChecked)
    }

    /**
     * The phone page's "Login or register" shows its two buttons, each with its word: Login opens the user name and
     * password page, which refuses a wrong password and takes the right one on to the main screen; Register opens sign-up.
     */
    @Test
    fun loginOrRegisterLeadsToTheLoginPageOrToSignUp() {
        server.signUpAndSignIn("sara", phone)
        AppPreferences.getInstance().clear()
        fun choice(slide: android.view.View, id: Int): android.view.View {
            slide.findViewById<android.view.View>(R.id.TraditionalWay).performClick()
            return waitFor("the choice") { slide.findViewById<TextView>(id)?.takeIf { it.isShown && it.height > 0 && it.text.isNotBlank() } }
        }
        val (welcome, slide) = phonePage()
        choice(slide, R.id.Register).performClick()
        assertEquals(ir.melvono.baham.Sign_Up_Activity::class.java.name, next(welcome).component!!.className)

        val (again, page) = phonePage()
        choice(page, R.id.Login).performClick()
        val login = waitFor("the login page") {
            again.supportFragmentManager.fragments.single().childFragmentManager.fragments.filterIsInstance<LoginSlide>().singleOrNull()?.view?.takeIf { it.isShown && it.width > 0 }
        }
        val (name, password) = listOf(R.id.username_input, R.id.password_input).map { login.findViewById<EditText>(it) }
        name.setText("sara")
        password.setText("secret2")
        login.findViewById<android.view.View>(R.id.btnLogin).performClick()
        assertEquals("The user name or password is wrong", waitFor("the refusal") { dialogOf(again)?.messageText?.toString() })
        assertEquals("", password.text.toString())
        password.setText("secret1")
        login.findViewById<android.view.View>(R.id.btnLogin).performClick()
        assertEquals(MainActivity::class.java.name, next(again).component!!.className)
        assertTrue(UserSession.isLoggedIn)
        assertEquals("sara", UserSession.userName)
    }

    /** A user who signed up on the phone changes his password from the settings and stays signed in. */
    @Test
    fun aPasswordChangeAfterASignUpKeepsTheSession() {
        signUpOnThePhone()
        val (settings, rows) = openSettings()
        rows.findPreference<Preference>("ChangePassword")!!.performClick()
        val dialog = waitFor("the dialog") { rows.childFragmentManager.fragments.filterIsInstance<ChangePasswordDialog>().firstOrNull()?.takeIf { it.isResumed } }
        val views = dialog.binding as ComposerBinding
        views.inputFirst.setText("secret1")
        views.inputSecond.setText("secret22")
        views.inputThird.setText("secret22")
        views.actionButton.performClick()
        waitFor("the dialog to close") { true.takeIf { !dialog.isAdded } }
        assertFalse(runBlocking { ApiService.getUserLogins().executeSuspend() }.isChecked)
        assertTrue(UserSession.isLoggedIn)
        settings.destroy()
    }

    /**
     * On a 360x760 dp screen the code screen shows the line saying what to type over one code field, and the timer; when
     * its two minutes end a finger on "Send again" has a new code texted, so the first one is refused; a finger on "Change
     * phone number" then goes back to the phone page (the screen showed two code fields and two wordless buttons).
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun sendAgainAtTheTimersEndTextsANewCode() {
        val activation = codeScreen(enterPhone(phone))
        val first = server.lastCodeFor(phone)
        val shown = views(activation.window.decorView).filter { it.showsWithSize() }
        val field = shown.filterIsInstance<EditText>().single()
        val line = shown.filterIsInstance<TextView>().single { it.text.toString() == "Enter the activation code" }
        val timer = shown.filterIsInstance<TextView>().single { it.text.matches(Regex("0[12]:\\d\\d")) }
        assertApart(line, field, timer)
        val again = activation.findViewById<TextView>(R.id.btnSendAgain)
        assertFalse(again.isShown)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        assertEquals("Send again", waitFor("Send again") { again.takeIf { it.showsWithSize() } }.text.toString())
        assertFalse(timer.isShown)
        tap(again)
        waitFor("a new code and the timer") { server.lastCodeFor(phone).takeIf { it != first && timer.isShown && !again.isShown } }
        field.setText(first)
        tap(waitFor("the refusal") { dialogOf(activation)?.positiveButton?.takeIf { it.showsWithSize() } })
        assertFalse(activation.isFinishing)
        tap(views(activation.window.decorView).first { it is TextView && it.text.toString() == "Change phone number" })
        assertTrue(activation.isFinishing)
    }

    /** A wrong code and an empty phone number each show the app's error and keep the user there. */
    @Test
    fun wrongEntriesShowTheAppsErrorAndStay() {
        val empty = enterPhone("")
        assertEquals(app.getString(R.string.PleaseEnterValidNum), lastToast())
        assertNull(started(empty))

        val activation = codeScreen(enterPhone(phone))
        val wrong = if (server.lastCodeFor(phone) == "000000") "111111" else "000000"
        activation.otpView.setText(wrong)
        val dialog = waitFor("the error dialog") { dialogOf(activation) }
        assertEquals(app.getString(R.string.server_error), dialog.titleText)
        assertFalse(activation.isFinishing)
        assertNull(started(activation))
    }

    /**
     * On a 360x760 dp screen, the password screen the phone page opens says a wrong password is wrong under its field when
     * a finger sends it (it read "Checking your password…"); the right one then opens the main screen.
     */
    @Test @Config(qualifiers = "w360dp-h760dp-xhdpi")
    fun aWrongPasswordSaysItIsWrongThenTheRightOneLogsIn() {
        server.signUpAndSignIn("sara", phone)
        AppPreferences.getInstance().clear()
        val (welcome, slide) = phonePage()
        slide.findViewById<EditText>(R.id.EdtPhone).setText(phone)
        tap(slide.findViewById(R.id.btnStart))
        val password = open(EnterPasswordActivity::class.java, next(welcome))
        val (field, submit) = password.findViewById<EditText>(R.id.passwordEt) to password.findViewById<android.view.View>(R.id.submitButton)
        field.setText("secret2")
        tap(submit)
        val message = password.findViewById<TextView>(R.id.messageTv)
        assertEquals("The password is wrong", waitFor("the refusal") { message.takeIf { it.showsWithSize() }?.text?.toString() })
        field.setText("secret1")
        tap(submit)
        assertEquals(MainActivity::class.java.name, next(password).component!!.className)
    }

    /**
     * Drawn natively on a 360x760 dp screen, the toast that the phone page shows when a finger sends an empty number, and
     * then a short one, reads: "Please enter a valid number" at least 4.5:1 on its orange (white on #FA8B00 read 2.4:1).
     */
    @Test @Config(qualifiers = "w360dp-h760dp-xhdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theWrongNumbersToastReads() {
        val (welcome, slide) = phonePage()
        for (number in listOf("", "0912")) {
            slide.findViewById<EditText>(R.id.EdtPhone).setText(number)
            tap(slide.findViewById(R.id.btnStart))
            val toast = ShadowToast.getLatestToast().view!!.apply {
                measure(MeasureSpec.makeMeasureSpec(welcome.window.decorView.width, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED)
                layout(0, 0, measuredWidth, measuredHeight)
            }
            val text = toast.findViewById<TextView>(R.id.tvmassages)
            assertEquals(app.getString(R.string.PleaseEnterValidNum), text.text.toString())
            assertEquals(emptyList<String>(), faintTexts(toast, listOf(text)))
            ShadowToast.reset()
        }
    }
}
