/*
 * Lists the outcomes a login flow can report as UiState subclasses: completion with a LoginMethod,
 * sign-up details, recovery with users and a code, or a choice among accounts.
 */
package ui.login.state

import app.login.LoginMethod
import app.paging.adapter.UiState

sealed class LoginState : UiState() {
    /**
     * Each toString here drops the State suffix, so LoginCompleteState prints as
     * LoginComplete(loggedInType=…).
     */
    data class LoginCompleteState(val loggedInType: LoginMethod) : LoginState() {
        override fun toString() = "LoginComplete(loggedInType=$loggedInType)"
    }

    data class SignUpState(val code: String, val phone: String, val country: String) : LoginState() {
        override fun toString() = "SignUp(code=$code, phone=$phone, country=$country)"
    }

    /**
     * ArrayList<*> accepts a list of any element type, but readers only get elements as Any? and
     * must cast them to use them.
     */
    data class LoginWithRecoveryState(val users: ArrayList<*>, val otpCode: String) : LoginState() {
        override fun toString() = "LoginWithRecovery(users=$users, otpCode=$otpCode)"
    }

    data class LoginToSelectAccountState(val accounts: ArrayList<*>) : LoginState() {
        override fun toString() = "LoginToSelectAccount(accounts=$accounts)"
    }
}
