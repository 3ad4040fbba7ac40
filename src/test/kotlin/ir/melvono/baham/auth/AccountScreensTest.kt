/*
 * Drives a signed-in user's account screens under Robolectric, against the `server` the base class
 * provides: a phone number change in four steps, an account deletion in two, and a password change
 * from the settings sheet. Each test starts a screen, takes the activity it starts next with
 * `next`, opens it with `open`, and types the code `server.lastCodeFor` holds for a number. The
 * local `waitFor` drives the main looper until a check gives a non-null value, and `next` and
 * `dialogOf` are built on it. `start` runs before every test, so each one begins with sara signed
 * in and her number stored.
 */
package ir.melvono.baham.auth

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.account.ChangePhoneUseCase
import app.api.ApiService
import app.changepassword.ChangePasswordDialog
import app.databinding.ComposerBinding
import app.dialog.MessageDialog
import app.helpers.UserSession
import app.preferences.AppPreferences
import com.google.gson.JsonParser
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.model.DeleteAccountReason
import ir.melvono.baham.chat.assertApart
import ir.melvono.baham.chat.insideWindow
import ir.melvono.baham.chat.positionInWindow
import ir.melvono.baham.chat.tap
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.auth.ChangePhoneNumberStep1
import ir.melvono.baham.ui.auth.ChangePhoneNumberStep2
import ir.melvono.baham.ui.auth.ChangePhoneNumberStep3
import ir.melvono.baham.ui.auth.ChangePhoneNumberStep4
import ir.melvono.baham.ui.auth.delete.DeleteAccStep1
import ir.melvono.baham.ui.auth.delete.DeleteAccStep2
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 3, 4 and 5: change the phone number, delete the account, change the password; a signed-in user. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest : WithStandIn() {
    /**
     * Codes are looked up by this form with its leading 0, while the preferences hold the number
     * without it, as `start` sets.
     */
    private val phone = "09121234567"
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before fun start() {
        server.signUpAndSignIn("sara", phone)
        AppPreferences.getInstance().setPhoneNumber("9121234567")
        AppPreferences.getInstance().setCountryCode("98")
    }

    /**
     * Up to 500 rounds, each moving the main looper's clock 10 ms, checking `done`, then sleeping
     * 10 ms of real time for work off the main thread; a null from `done` means not yet, so
     * failing takes about 5 s of each kind of time.
     */
    private fun <T> waitFor(what: String, done: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // The non-null value returns from `waitFor` itself, not only from this round.
            done()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("waited in vain for $what")
    }
    /**
     * Drains the activity's queue of started intents, consuming and skipping any without a
     * component, until one with a component turns up.
     */
    private fun next(activity: Activity) = waitFor("a screen after ${activity.javaClass.simpleName}") {
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }
    }
    /**
     * Only dialogs in the activity's own fragment manager are seen; the last one added wins.
     */
    private fun dialogOf(activity: AppCompatActivity) = waitFor("a dialog") {
        activity.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().lastOrNull()
    }
    /**
     * Walks the content view level by level, stopping when a level has no children, and clicks the
     * first Button with no id; with none it throws.
     */
    private fun pressButton(activity: Activity) =
        activity.findViewById<ViewGroup>(android.R.id.content).let { root ->
            generateSequence(listOf<View>(root)) { level -> level.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
                .flatten().first { it is Button && it.id == View.NO_ID }.performClick()
        }

    @Test
    fun changesThePhoneNumberWithTheCodesOfBothNumbers() {
        val step1 = Robolectric.buildActivity(ChangePhoneNumberStep1::class.java).setup().get()
        // The number is filled in after setup, so the test waits for non-empty text.
        waitFor("the number shown") { step1.findViewById<TextView>(R.id.phoneNumber).text.toString().takeIf { it.isNotEmpty() } }
        // Country code 98 after a plus, then the stored number "9121234567".
        assertEquals("+989121234567", step1.findViewById<TextView>(R.id.phoneNumber).text.toString())
        pressButton(step1)
        val step2 = open(ChangePhoneNumberStep2::class.java, next(step1))
        // Read before step 3 asks for a code for the new number, since step 2 checks the old
        // number's code.
        val oldCode = server.lastCodeFor(phone)
        step2.otpView.setText(oldCode)
        val step3 = open(ChangePhoneNumberStep3::class.java, next(step2))
        // Typed without its leading 0; its code is then looked up as "09351112233".
        step3.findViewById<EditText>(R.id.PhoneNumber).setText("9351112233")
        step3.findViewById<View>(R.id.btn_change_number).performClick()
        val step4 = open(ChangePhoneNumberStep4::class.java, next(step3))
        assertEquals("+989351112233", step4.phoneView.text.toString())
        step4.otpView.setText(server.lastCodeFor("09351112233"))
        val done = dialogOf(step4)
        assertEquals(app.getString(R.string.dialog_feeds_title), done.titleText)
        // The positive listener is called directly, with the dialog as its argument.
        done.positiveListener.onClick(done)
        assertTrue(step4.isFinishing)
        assertEquals("9351112233", AppPreferences.getInstance().getPhoneNumber())
        // the server has the new number: a login code for it reaches sara's account
        val check = runBlocking { ApiService.verifyNumber("09351112233", "98").executeSuspend() }
        assertTrue(check.text!!.contains("PASSWORD"))
    }

    /** The account's change use case, on the new number's step, stores the number and country it changed to. */
    @Test
    fun theChangeUseCaseStoresTheNewNumber() {
        runBlocking {
            // Both numbers are sent codes first, each with its purpose, so the request below can
            // carry each number's latest code.
            ApiService.sendLoginConfirmation(phone, "98", "change_old_number").executeSuspend()
            ApiService.sendLoginConfirmation("09351112233", "98", "change_new_number").executeSuspend()
            ChangePhoneUseCase().execute(ChangePhoneUseCase.Request("9351112233", "98",
                server.lastCodeFor("09351112233"), "change_new_number", null, "9121234567", server.lastCodeFor(phone), "98", "98"))
        }
        assertEquals("9351112233", AppPreferences.getInstance().getPhoneNumber())
    }

    @Test
    fun deletesTheAccountWithTheTextedCode() {
        // Started with no reason extra, unlike the resend test.
        val step1 = Robolectric.buildActivity(DeleteAccStep1::class.java).setup().get()
        pressButton(step1)
        val step2 = open(DeleteAccStep2::class.java, next(step1))
        step2.otpView.setText(server.lastCodeFor(phone))
        val confirm = dialogOf(step2)
        assertEquals(app.getString(R.string.deleteAcc), confirm.titleText)
        confirm.positiveListener.onClick(confirm)
        // `true.takeIf` gives `waitFor` a non-null value only once the session is gone.
        waitFor("the logout") { true.takeIf { !UserSession.isLoggedIn } }
        // The server answers -1 for sara's id once her account is deleted.
        assertEquals(-1L, server.userIdOf("sara"))
    }

    /** With the reason the user gave, step 2's "send again" (once its timer ends) takes step 1 up again with that reason. */
    @Test
    fun resendingTheDeletionCodeKeepsTheReason() {
        val reason = DeleteAccountReason(3, "Too many messages", null)
        // The reason rides in the starting intent under "deleteAccountReason", the key step 2's
        // resend must pass on.
        val step1 = Robolectric.buildActivity(DeleteAccStep1::class.java, Intent(app, DeleteAccStep1::class.java).putExtra("deleteAccountReason", reason)).setup().get()
        pressButton(step1)
        val step2 = open(DeleteAccStep2::class.java, next(step1))
        // 121 seconds of looper time, one past the two-minute timer, so "send again" becomes
        // tappable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121))
        tap(step2.findViewById(R.id.btnSendAgain))
        val again = next(step2)
        assertEquals(DeleteAccStep1::class.java.name, again.component!!.className)
        assertEquals(reason, again.getSerializableExtra("deleteAccountReason"))
    }

    /**
     * On a 360x760 dp screen the settings' "Change password" row opens the sheet with its title, three fields and button
     * one under another in the window; typed and sent by finger, a wrong current password is refused (the fields stay
     * in place, the refusal under them), and the right one changes the password at the server.
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun changesThePasswordAndRefusesAWrongCurrentOne() {
        val (screen, rows) = openSettings()
        tapSettingsRow(rows, "ChangePassword")
        // The sheet is added to the settings fragment's child manager; it is used only once
        // resumed.
        val dialog = waitFor("the sheet") { rows.childFragmentManager.fragments.filterIsInstance<ChangePasswordDialog>().firstOrNull()?.takeIf { it.isResumed } }
        val views = dialog.binding as ComposerBinding
        val fields = listOf(views.inputFirst, views.inputSecond, views.inputThird)
        // `zip` stops at the shorter list, so `send("secret1")` fills only the current password
        // field and keeps the two new ones typed before.
        fun send(vararg typed: String) { fields.zip(typed) { field, text -> tap(field); field.setText(text) }; tap(views.actionButton) }
        fun oneUnderAnother(vararg shown: View) {
            assertApart(*shown)
            shown.forEach { assertTrue("${it.javaClass.simpleName} at ${it.positionInWindow().toList()}", it.insideWindow()) }
            // Each view's top plus height must not pass the top of the next one.
            shown.toList().zipWithNext { a, b -> assertTrue(a.positionInWindow()[1] + a.height <= b.positionInWindow()[1]) }
        }
        oneUnderAnother(views.labelText, *fields.toTypedArray(), views.actionButton)
        send("secret9", "secret22", "secret22")
        // The refusal shows in whichever child of the text switcher is current.
        val refusal = waitFor("the refusal") { (views.textSwitcher.currentView as TextView).takeIf { it.text.isNotEmpty() } }
        assertTrue(dialog.isAdded)
        oneUnderAnother(views.labelText, *fields.toTypedArray(), refusal, views.actionButton)
        send("secret1")
        waitFor("the sheet to close") { true.takeIf { !dialog.isAdded } }
        // Logging in with the new password; an "error" of 0 means the server took it.
        val login = runBlocking { ApiService.loginWithUsername("sara", "secret22").executeSuspend() }
        assertEquals(0, JsonParser.parseString(login.text).asJsonObject["error"].asInt)
        // The settings screen is destroyed to close the test.
        screen.destroy()
    }
}
