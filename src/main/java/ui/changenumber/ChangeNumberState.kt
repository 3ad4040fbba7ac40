/*
 * Immutable state of the change-number flow, exposed as a UiState. By default it starts in
 * CHANGE_NUMBER mode at the OLD_PHONE step, with empty numbers and codes, +98 country codes, no
 * OTP sent, no error and not loading.
 */
package ui.changenumber

import app.viewmodel.UiState
import ir.melvono.baham.model.DeleteAccountReason
import ir.melvono.baham.ui.changeNumber.ChangeNumberContract

data class ChangeNumberState(
    val mode: ChangeNumberContract.Mode = ChangeNumberContract.Mode.CHANGE_NUMBER,
    val step: ChangeNumberContract.Step = ChangeNumberContract.Step.OLD_PHONE,

    val oldPhoneNumber: String = "",
    val oldPhoneCountryCode: String = "+98",
    val oldVerificationCode:String="",

    val newPhoneNumber: String = "",
    val newPhoneCountryCode: String = "+98",

    val otpCode: String = "",
    val otpSent:Boolean=false,

    val selectedDeleteReason: DeleteAccountReason? = null,

    val errorMessage: String? = null,
    override val isLoading: Boolean = false
) : UiState
