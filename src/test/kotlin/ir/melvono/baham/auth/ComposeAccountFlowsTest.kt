package ir.melvono.baham.auth

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.api.RefreshThrottle
import app.helpers.UserSession
import app.preferences.AppPreferences
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.navigation.ComposeScreen
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.tools.otptextview.OtpTextView
import ir.melvono.baham.ui.compose.ComposeHostActivity
import ir.melvono.baham.ui.registery.LoginNewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import android.view.ViewGroup
import ir.melvono.baham.chat.assertApart
import ir.melvono.baham.chat.shownChildren
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ui.changenumber.ChangeNumberAction
import ui.changenumber.ChangeNumberState
import ui.changenumber.ChangeNumberViewModel

/**
 * Jobs 3 and 4 through the Compose screen the account settings open (ChangeNumberScreen in
 * ComposeHostActivity): each number is confirmed on the code screen it starts (LoginNewActivity).
 * The screen's buttons are pressed by sending the actions they send to its view model.
 */
@RunWith(RobolectricTestRunner::class)
class ComposeAccountFlowsTest : WithStandIn() {
    private val phone = "09121234567"
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before fun start() {
        RefreshThrottle.reset()
        server.signUpAndSignIn("sara", phone)
    }

    private fun host(screen: ComposeScreen) =
        Robolectric.buildActivity(ComposeHostActivity::class.java, ComposeHostActivity.createIntent(app, screen)).setup().get()

    private fun model(host: ComposeHostActivity) = ViewModelProvider(host)[ChangeNumberViewModel::class.java]

    /**
     * Presses the screen's main button; on the code screen it starts, types the code texted to
     * [number] (after a wrong one, which the screen refuses and stays, if [wrongFirst]) and hands the result back.
     */
    private fun confirm(host: ComposeHostActivity, number: String, wrongFirst: Boolean = false) {
        model(host).handleIntent(ChangeNumberAction.Continue)
        val asked = next(host)
        val codeScreen = open(LoginNewActivity::class.java, asked)
        // the code page shows its views apart
        val page = codeScreen.findViewById<View>(R.id.fragment_login_new_binding_1).parent as ViewGroup
        assertApart(*shownChildren(page).toTypedArray())
        val code = waitFor("the code texted to $number") { server.lastCodeFor(number) }
        val field = codeScreen.findViewById<OtpTextView>(R.id.text_input_layout)
        if (wrongFirst) {
            field.setText(if (code == "000000") "111111" else "000000")
            waitFor("the server's refusal") { ShadowToast.getLatestToast() }
            assertFalse(codeScreen.isFinishing)
        }
        field.setText(code)
        waitFor("the code screen to close") { codeScreen.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(codeScreen).resultCode)
        shadowOf(host).receiveResult(asked, Activity.RESULT_OK, shadowOf(codeScreen).resultIntent)
    }

    @Test
    fun theNumberChangesWithTheCodesOfBothNumbers() {
        val host = host(ComposeScreen.ChangeOrDelete("change_number"))
        waitFor("the current number") { (model(host).stateFlow.value as ChangeNumberState).oldPhoneNumber.ifBlank { null } }
        confirm(host, phone)
        model(host).handleIntent(ChangeNumberAction.SetNewPhone("09129876543"))
        confirm(host, "09129876543")
        assertEquals("9129876543", AppPreferences.getInstance().getPhoneNumber())
        assertTrue(UserSession.isLoggedIn)
    }

    /** From the settings' row of a confirmed account: the sheet lists the server's reasons; the one chosen opens the screen. */
    @Test
    fun theAccountIsDeletedFromTheSettingsWithTheCodeOfItsNumber() {
        server.setReportReasons("delete_account", "I have no time", "2", "", "Other", "1", "")
        AppPreferences.getInstance().clear()
        logIn("sara")
        val (settings, rows) = openSettings()
        rows.findPreference<Preference>("DeleteAccount")!!.performClick()
        val sheet = waitFor("the sheet") { settings.get().supportFragmentManager.findFragmentByTag("DeleteAccountDialog")?.view }
        val reasons = waitFor("the reasons") { sheet.findViewById<RecyclerView>(R.id.recyclerView).takeIf { it.childCount == 2 } }
        reasons.getChildAt(0).performClick()   // newest id first: "I have no time"
        sheet.findViewById<View>(R.id.btnSubmit).performClick()
        val host = open(ComposeHostActivity::class.java, next(settings.get()))
        settings.destroy()
        assertEquals(2, waitFor("the reason") { (model(host).stateFlow.value as ChangeNumberState).selectedDeleteReason }.id)
        waitFor("the current number") { (model(host).stateFlow.value as ChangeNumberState).oldPhoneNumber.ifBlank { null } }
        confirm(host, phone, wrongFirst = true)
        waitFor("the logout") { (!UserSession.isLoggedIn).takeIf { it } }
        assertEquals(-1L, server.userIdOf("sara"))
        assertFalse(UserSession.isLoggedIn)
    }
}
