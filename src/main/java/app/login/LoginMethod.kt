/*
 * Closed set of login request variants. Each one carries `Settings`; `PhonePass` and `UserPass`
 * add credentials, while `RemindUser` has only settings.
 */
package app.login

import ir.melvono.baham.model.Settings

sealed class LoginMethod(open val settings: Settings) {

    /**
     * Because `settings` is overridden in each data class, it takes part in `equals` and `copy`.
     */
    data class RemindUser(override val settings: Settings) : LoginMethod(settings)

    data class PhonePass(override val settings: Settings, val phone: String, val pass: String) : LoginMethod(settings)

    data class UserPass(override val settings: Settings, val user: String, val pass: String) : LoginMethod(settings)
}
