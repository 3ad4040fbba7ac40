/*
 * Sealed set of inputs for the change-number flow, so a `when` over them can be exhaustive.
 * Payload-free actions are data objects and the others are data classes.
 */
package ui.changenumber

import ir.melvono.baham.model.DeleteAccountReason
import ir.melvono.baham.ui.changeNumber.ChangeNumberContract

sealed interface ChangeNumberAction {
    /**
     * Opens the flow with its mode, a prefilled phone and an optional delete reason.
     */
    data class Init(
        val mode: ChangeNumberContract.Mode,
        val initialPhoneNumber: String,
        val deleteReason: DeleteAccountReason?
    ) : ChangeNumberAction
    data object Back : ChangeNumberAction
    data object LoadCurrentPhone : ChangeNumberAction
    data class SetOtpCode(val value: String) : ChangeNumberAction
    data object ResendOtp : ChangeNumberAction
    data class SetNewPhone(val value: String) : ChangeNumberAction

    /**
     * Carries the code used to verify the old phone.
     */
    data class OldPhoneVerified(
        val code:String
    ):ChangeNumberAction

    data object Continue : ChangeNumberAction
    data object OtpVerified : ChangeNumberAction
    data object SubmitOtp : ChangeNumberAction
    data object Cancel : ChangeNumberAction
}
