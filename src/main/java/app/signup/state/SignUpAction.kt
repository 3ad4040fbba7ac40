/*
 * Lists the signup screen's user actions as singleton objects with no payload under BaseAction, so
 * a when over SignUpAction can be exhaustive.
 */
package app.signup.state

import app.paging.adapter.BaseAction

sealed class SignUpAction : BaseAction() {
    data object BackButton : SignUpAction()
    data object SubmitSingUpButton : SignUpAction()
    data object ChangeAvatar : SignUpAction()
    data object SelectCity : SignUpAction()
    data object ChangeAge : SignUpAction()
    data object SubmitReferralCode : SignUpAction()
}
