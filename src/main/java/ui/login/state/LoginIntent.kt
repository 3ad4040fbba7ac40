/*
 * Models login requests as UiEvent subclasses: a parameterless Init object, plus data classes
 * carrying a username, phone, password, one-time code or country and code type.
 */
package ui.login.state

import app.paging.adapter.UiEvent

sealed class LoginIntent : UiEvent() {

    data object InitIntent : LoginIntent() {
        override fun toString() = "Init"
    }

    data class LoginByUserPassIntent(
        val user: String,
        val pass: String
    ) : LoginIntent()

    data class LoginByPhoneNumberIntent(
        val phone: String,
    ) : LoginIntent() {
        /**
         * This replaces the generated LoginByPhoneNumberIntent(phone=…) form with the same fields
         * under a name without the Intent suffix.
         */
        override fun toString() = "LoginByPhoneNumber(phone=$phone)"
    }

    data class LoginByPhonePassIntent(
        val phone: String,
        val pass: String
    ) : LoginIntent()

    /**
     * Callers that pass only phone and otpCode get otpType "sms" and deleteConfirmed false, and
     * equality still compares all four fields.
     */
    data class OtpLoginIntent(val phone: String, val otpCode: String, val otpType: String = "sms", val deleteConfirmed: Boolean = false) : LoginIntent()

    data class SendConfirmCodeIntent(val phone: String, val contry: String, val otpType: String) : LoginIntent()
}
