package ir.melvono.baham.auth

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.helpers.UserSession
import app.preferences.AppPreferences
import com.google.android.material.chip.ChipGroup
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.chat.positionInWindow
import ir.melvono.baham.chat.tap
import ir.melvono.baham.chat.views
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.support.form
import ir.melvono.baham.ui.auth.ActivationActivity
import ir.melvono.baham.ui.auth.SelectAccountActivity
import ir.melvono.baham.ui.auth.signup.Sign_Up_Activity
import ir.melvono.baham.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The account list of a number with several accounts, and the sign-up screens' name suggestions, with the stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class AccountChoiceTest : WithStandIn() {
    private val phone = "09121234567"

    /** The code screen the phone page opens for [number], with the code the stand-in "texted" entered. */
    private fun enterCode(number: String): ActivationActivity {
        val activation = open(ActivationActivity::class.java, next(enterPhone(number)))
        waitFor("the code request") { activation.viewModel.recoverResult.value }
        activation.otpView.setText(server.lastCodeFor(number))   // the full code submits itself
        return activation
    }

    /** The account list that the code of [phone] opens, shared by sara and sara2. */
    private fun twoAccountsList(): SelectAccountActivity {
        server.signUpAndSignIn("sara", phone)
        server.form("fnname" to "send_confirmation_for_login", "mobile" to phone, "countryCode" to "98")
        server.form("fnname" to "signup", "username" to "sara2", "password" to "secret1", "mobile" to phone, "countryCode" to "98",
            "verificationCode" to server.lastCodeFor(phone))
        AppPreferences.getInstance().clear()

        return open(SelectAccountActivity::class.java, next(enterCode(phone)))
    }

    /** sara and sara2 share a number: after its code the list shows both, newest first, and the one chosen logs in. */
    @Test fun aNumberWithTwoAccountsListsThemAndLogsInTheOneChosen() {
        val choice = twoAccountsList()
        val list = choice.findViewById<RecyclerView>(R.id.accountRecyclerView)
        val rows = waitFor("both rows") { (0 until list.childCount).map { list.getChildAt(it) }.takeIf { it.size == 2 } }
        assertEquals(listOf("sara2", "sara"), rows.map { it.findViewById<TextView>(R.id.name).text.toString() })
        rows.forEach { assertTrue(it.isShown && it.height > 0 && it.positionInWindow()[1] + it.height <= choice.window.decorView.height) }
        rows[1].findViewById<View>(R.id.click).performClick()
        choice.findViewById<View>(R.id.switchAccountButton).performClick()
        assertEquals(MainActivity::class.java.name, next(choice).component!!.className)
        assertEquals("sara", UserSession.userName)
    }

    /** The back arrow of the account list closes it, though the system back is held there. */
    @Test fun theBackArrowLeavesTheAccountList() {
        val choice = twoAccountsList()
        tap(choice.findViewById(R.id.backImageView))
        assertTrue(choice.isFinishing)
    }

    /** A taken name typed on either sign-up screen shows the free names the stand-in offers; a tap on one puts it in the field. */
    @Test fun aTakenNameShowsFreeNamesToChooseOnBothSignUpScreens() {
        server.signUpAndSignIn("sara", phone)
        AppPreferences.getInstance().clear()
        fun offers(name: EditText, group: ChipGroup) {
            name.setText("sara")
            val chips = waitFor("the suggestions") { views(group).filterIsInstance<TextView>().toList().takeIf { it.size == 3 && group.isShown } }
            assertEquals(listOf("sara1", "sara2", "sara3"), chips.map { it.text.toString() })
            chips[1].performClick()
            assertEquals("sara2", name.text.toString())
        }
        val signUp = open(Sign_Up_Activity::class.java, next(enterCode("09127654321")))
        offers(signUp.findViewById(R.id.edtUsername), signUp.findViewById(R.id.suggestionGroup))

        val (welcome, slide) = phonePage()
        slide.findViewById<View>(R.id.TraditionalWay).performClick()
        waitFor("the choice") { slide.findViewById<View>(R.id.Register)?.takeIf { it.isShown } }.performClick()
        val legacy = open(ir.melvono.baham.Sign_Up_Activity::class.java, next(welcome))
        offers(legacy.findViewById(R.id.input_username), legacy.findViewById(R.id.chip_group))
    }
}
