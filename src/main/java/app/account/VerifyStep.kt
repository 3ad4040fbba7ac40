package app.account

import ir.melvono.baham.model.User

/**
 * The step a phone-number or code check leads to next.
 */
sealed class VerifyStep {
    object Otp : VerifyStep()
    object Foreign : VerifyStep()
    object Password : VerifyStep()
    object SignUp : VerifyStep()
    object Done : VerifyStep()
    data class SelectAccount(val accounts: ArrayList<User>) : VerifyStep()
    data class Settings(val settings: ir.melvono.baham.model.Settings) : VerifyStep()
}
