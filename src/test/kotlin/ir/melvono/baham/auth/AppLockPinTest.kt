package ir.melvono.baham.auth

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.preference.Preference
import app.dialog.MessageDialog
import app.lock.AppLockImpl
import app.lock.LockManagerHolder
import ir.melvono.baham.ui.security.pin.enums.LockMod
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.welcome.WelcomeScreen
import org.junit.After
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import ir.melvono.baham.ui.security.pin.BahamPinActivity
import ir.melvono.baham.ui.security.pin.enums.KeyboardButtonEnum
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import android.widget.TextView
import ir.melvono.baham.chat.faintTexts
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Config
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 5: the app lock PIN is set (typed twice) and then unlocks the app; a wrong one does not. */
@RunWith(RobolectricTestRunner::class)
class AppLockPinTest : WithStandIn() {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After fun forgetTheLock() = forgetTheProcess()

    private fun pinScreen(type: Int) = Robolectric.buildActivity(BahamPinActivity::class.java,
        Intent(app, BahamPinActivity::class.java).putExtra("type", type).putExtra("passType", 22)).setup().get()

    private fun BahamPinActivity.type(pin: String) {
        for (digit in pin) {
            onKeyboardClick(KeyboardButtonEnum.valueOf("BUTTON_$digit"))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        }
    }

    @Test
    fun aPinSetTwiceUnlocksAndAWrongOneDoesNot() {
        val create = pinScreen(0)
        create.type("1234")
        assertFalse(create.isFinishing)   // asked again to confirm
        create.type("1234")
        assertTrue(create.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(create).resultCode)

        val unlock = pinScreen(4)
        unlock.type("9999")
        assertFalse(unlock.isFinishing)
        assertEquals("", unlock.enteredPin)
        unlock.type("1234")
        assertTrue(unlock.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).resultCode)
    }

    /** sara signed up; the lock screen that the settings' lock row opens for a PIN (the settings screen closed after). */
    private fun lockScreenFromTheSettings(): BahamPinActivity {
        server.signUpAndSignIn("sara", "09121234567")
        return lockScreenForRow(1)   // a PIN
    }

    /** The lock screen that the settings' lock row opens for its choice (0 turns the lock off, 2 sets a password); the settings screen closed after. */
    private fun lockScreenForRow(row: Int): BahamPinActivity {
        val (settings, rows) = openSettings()
        rows.findPreference<Preference>("LockApp")!!.performClick()
        val modes = waitFor("the lock modes") { settings.get().supportFragmentManager.fragments.filterIsInstance<MessageDialog>().lastOrNull()?.view }
        (modes.findViewById<ViewGroup>(R.id.llItems).getChildAt(0) as ViewGroup).getChildAt(row).performClick()
        return open(BahamPinActivity::class.java, next(settings.get())).also { settings.destroy() }
    }

    /** A PIN set from the settings' lock row is asked for after a new start, as soon as the main screen shows; each step's title says what it asks. */
    @Test
    fun thePinSetInTheSettingsIsAskedAfterANewStart() {
        val create = lockScreenFromTheSettings()
        assertEquals("Enter a new 4-digit PIN", create.titleView.text.toString())
        create.type("1234")
        create.type("1234")
        assertTrue(create.isFinishing)

        newStart()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = open(MainActivity::class.java, next(Robolectric.buildActivity(WelcomeScreen::class.java, launch).setup().get()))
        val unlock = open(BahamPinActivity::class.java, next(main))
        assertEquals(4, unlock.type)
        assertEquals("Enter your 4-digit PIN to unlock", unlock.titleView.text.toString())
        unlock.type("1234")
        assertTrue(unlock.isFinishing)
    }

    /** A fingerprint lock whose fingerprint can't be checked (this device has no sensor) keeps the app locked: its unlock screen stays, and so does the lock. */
    @Test
    fun aFingerprintLockStaysWhenTheFingerprintCantBeChecked() {
        server.signUpAndSignIn("sara", "09121234567")
        AppLockImpl.getInstance(app, BahamPinActivity::class.java, 24).setLockType(24)   // as the lock screen's Done stores a fingerprint lock
        newStart()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = open(MainActivity::class.java, next(Robolectric.buildActivity(WelcomeScreen::class.java, launch).setup().get()))
        val unlock = open(BahamPinActivity::class.java, next(main))
        assertEquals(listOf(4, 24), listOf(unlock.type, unlock.passType))
        assertFalse(unlock.isFinishing)
        waitFor("the fingerprint's error") { unlock.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().lastOrNull()?.takeIf { it.view != null } }
            .positiveButton.performClick()   // OK
        assertFalse(unlock.isFinishing)
        assertEquals(LockMod.fingerprint, AppLockImpl.getLockMod(app))
    }

    /** A password lock set from the settings is turned off there: the screen asks for the current password, and takes it. */
    @Test
    fun aPasswordLockIsTurnedOffWithItsPassword() {
        server.signUpAndSignIn("sara", "09121234567")
        fun BahamPinActivity.enter(password: String) {
            pinInput.setText(password)
            pinInput.onEditorAction(EditorInfo.IME_ACTION_DONE)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        }
        val create = lockScreenForRow(2)
        assertEquals("Enter a new password", create.titleView.text.toString())
        create.enter("nowruz")
        create.enter("nowruz")
        assertTrue(create.isFinishing)
        assertEquals(LockMod.password, AppLockImpl.getLockMod(app))

        val off = lockScreenForRow(0)
        assertEquals("Enter your current password", off.titleView.text.toString())
        off.enter("nowruz")
        assertTrue(off.isFinishing)
        assertEquals(LockMod.disable, AppLockImpl.getLockMod(app))
    }

    /**
     * The lock screen the settings' lock row opens offers the lock kinds and modes its code handles: each kind shows its
     * way in (the PIN pad, a password field, the fingerprint), each mode is stored and shown by its badge.
     */
    @Test
    fun eachLockChoiceDoesWhatItSays() {
        val screen = lockScreenFromTheSettings()
        fun choose(spinner: android.widget.Spinner, row: Int) {
            spinner.setSelection(row)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        }
        val kinds = screen.typeSpinner
        assertEquals(listOf("PIN", "Password", "Fingerprint"), (0 until kinds.adapter.count).map { kinds.adapter.getItem(it) })
        for ((row, kind) in listOf(1 to 23, 2 to 24, 0 to 22)) {
            choose(kinds, row)
            assertEquals(kind, screen.passType)
            assertEquals(listOf(kind == 22, kind == 23), listOf(screen.keyboardView.isShown, screen.pinInputLayout.isShown))
        }
        val modeRows = screen.modeSpinner
        assertEquals(3, modeRows.adapter.count)
        for ((row, mode) in listOf(1 to 1, 2 to 3, 0 to 2)) {
            choose(modeRows, row)
            assertEquals(mode, LockManagerHolder.getInstance().current.attemptCount)
            val badge = mapOf(1 to R.drawable.ic_dont_save_after_recreate, 2 to R.drawable.ic_dont_save_session, 3 to R.drawable.ic_dont_timeout)[mode]
            assertEquals(badge, shadowOf(screen.modeBadge.background).createdFromResId)
        }
    }

    /**
     * Drawn natively on a 360x760 dp screen, the lock screen that the settings' lock row opens reads: its choices, "PIN" and
     * "Ask each time the app opens", read at least 4.5:1 on the screen (in the accent, #80CBC4, they read 1.9:1).
     */
    @Test @Config(qualifiers = "w360dp-h760dp-xhdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theLockChoicesRead() {
        val screen = lockScreenFromTheSettings()
        val chosen = listOf(screen.typeSpinner, screen.modeSpinner).map { it.selectedView as TextView }
        assertEquals(listOf("PIN", "Ask each time the app opens"), chosen.map { it.text.toString() })
        assertEquals(emptyList<String>(), faintTexts(screen.window.decorView, chosen))
    }
}
