/*
 * Defines a sealed set of singleton login UI actions on top of BaseAction. Each one overrides
 * toString to return its name without the Action suffix, so BackButtonAction prints as
 * "BackButton".
 */
package ui.login.state

import app.paging.adapter.BaseAction

/**
 * Because the class is sealed, a when expression over LoginAction can list these objects without
 * an else branch, and adding a new object breaks such expressions until they handle it.
 */
sealed class LoginAction : BaseAction() {
    data object ChangePhoneNumberAction : LoginAction() {
        override fun toString() = "ChangePhoneNumber"
    }

    data object BackButtonAction : LoginAction() {
        override fun toString() = "BackButton"
    }

    data object LoginByUserNameAction : LoginAction() {
        override fun toString() = "LoginByUserName"
    }

    data object SendConfirmCodeAction : LoginAction() {
        override fun toString() = "SendConfirmCode"
    }

    data object SendConfirmCodeByCallAction : LoginAction() {
        override fun toString() = "SendConfirmCodeByCall"
    }

    data object SubmitLoginButtonAction : LoginAction() {
        override fun toString() = "SubmitLoginButton"
    }
}
