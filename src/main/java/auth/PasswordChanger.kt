/*
 * Sends a password change for UserSession.userName and checks the reply: only trimmed text "2" on
 * an unchecked reply counts as success, which sets the passwordless badge value to 0 and returns
 * Answer(true).
 */
package auth

import app.api.ApiService
import app.helpers.UserSession
import app.paging.adapter.BaseUseCase
import app.preferences.BadgeUtils
import errors.ApiException
import errors.ApiException2
import ir.melvono.baham.util.Application

class PasswordChanger : BaseUseCase<PasswordChanger.Request, PasswordChanger.Answer>() {
    data class Request(val newPassword: String, val oldPassword: String?)
    data class Answer(val success: Boolean)

    override suspend fun execute(param: Request): Answer {
        val res = with(param) { ApiService.changePassword(UserSession.userName, oldPassword, newPassword).executeSuspend() }
        /**
         * Null text becomes empty, so it fails the "2" check below and throws ApiException.
         */
        val text = res.text ?: ""
        /**
         * Checked replies throw before the text is compared, carrying the server text.
         */
        if (res.isChecked) throw ApiException2(text)
        if (text.trim() != "2")
            throw ApiException()
        else
            BadgeUtils.setPasswordless(Application.getInstance().baseContext, 0)
        return Answer(true)
    }

}
