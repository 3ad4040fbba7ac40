/*
 * Drives a multi-step phone-number change, or an account-deletion check, as a state machine over
 * ChangeNumberState. handleIntent routes each ChangeNumberAction to a handler that either reduces
 * state through updateState or emits a ChangeNumberEvent for the screen to act on. In change mode
 * the steps run OLD_PHONE, NEW_PHONE, OTP, DONE. The old number is verified through an OTP screen,
 * and the code that comes back is kept as oldVerificationCode; then the new number's OTP is
 * entered and both are sent through ChangePhoneUseCase. Init must come first, since it sets mode
 * and step and fills the old number, fetching it when none was given.
 */
package ui.changenumber

import androidx.lifecycle.viewModelScope
import app.viewmodel.BaseViewModel
import app.viewmodel.UiEffect
import phone.change.ChangePhoneUseCase
import phone.change.ValidatePhoneUseCase
import ir.melvono.baham.R
import ir.melvono.baham.model.toUiText
import ir.melvono.baham.ui.changeNumber.ChangeNumberContract.Mode
import ir.melvono.baham.ui.changeNumber.ChangeNumberContract.Step
import app.ui.viewext.getStringRes
import app.helpers.removeSpaces
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ChangeNumberViewModel : BaseViewModel(ChangeNumberState()) {
    /**
     * Reducer wrapper that casts the base state to ChangeNumberState, so each handler can call
     * copy(...) directly.
     */
    private fun updateState(f: ChangeNumberState.() -> ChangeNumberState) = reduce { (this as ChangeNumberState).f() }
    private val state get() = stateFlow as StateFlow<ChangeNumberState>
    private val otpFetcher = ValidatePhoneUseCase()
    private val numberChanger = ChangePhoneUseCase()
    fun handleIntent(intent: ChangeNumberAction) {
        when (intent) {
            is ChangeNumberAction.Init -> initWith(intent)
            // LoadCurrentPhone reuses loadOtp, which fills oldPhoneNumber with the number returned
            // by the fetch rather than producing an OTP.
            ChangeNumberAction.LoadCurrentPhone -> loadOtp()
            ChangeNumberAction.Back -> onCancel()
            ChangeNumberAction.Continue -> onContinue()
            is ChangeNumberAction.SetNewPhone -> updateState { copy(newPhoneNumber = intent.value, errorMessage = null) }
            ChangeNumberAction.SubmitOtp -> onNextClicked()
            is ChangeNumberAction.SetOtpCode -> updateState { copy(otpCode = intent.value, errorMessage = null) }
            ChangeNumberAction.OtpVerified -> onSubmit()
            is ChangeNumberAction.OldPhoneVerified -> onOtpChanged(intent.code)
            ChangeNumberAction.ResendOtp -> submitCurrentStep()
            ChangeNumberAction.Cancel -> emitEffect(ChangeNumberEvent.CloseScreen)
        }
    }

    private fun initWith(action: ChangeNumberAction.Init) {
        updateState {
            copy(
                mode = action.mode,
                step = Step.OLD_PHONE,
                oldPhoneNumber = action.initialPhoneNumber,
                oldPhoneCountryCode = NUMBER_CODE,
                oldVerificationCode = "",
                otpCode = "",
                otpSent = false,
                selectedDeleteReason = action.deleteReason,
                errorMessage = null
            )
        }
        // A blank initial number triggers a fetch; otherwise the given number is used as is.
        if (action.initialPhoneNumber.isBlank()) loadOtp()
    }

    private fun loadOtp() {
        viewModelScope.launch {
            val result = otpFetcher.execute(ValidatePhoneUseCase.DummyRequest())
            updateState {
                copy(
                    oldPhoneNumber = result.phoneNumber,
                    oldPhoneCountryCode = NUMBER_CODE,
                    errorMessage = null
                )
            }
        }
    }

    private fun onContinue() {
        when (state.value.step) {
            Step.OLD_PHONE -> submitOldNumber()
            Step.NEW_PHONE -> submitNewNumber()
            Step.OTP -> onNextClicked()
            Step.DONE -> emitEffect(ChangeNumberEvent.CloseScreen)
        }
    }

    private fun onNextClicked() {
        when {
            // In DELETE_ACCOUNT mode, submitting always reopens the old-number OTP, whatever the
            // current step.
            state.value.mode == Mode.DELETE_ACCOUNT -> submitOldNumber()
            state.value.step == Step.OLD_PHONE -> submitOldNumber()
            else -> submitPhone(state.value.otpCode)
        }
    }

    private fun submitCurrentStep() {
        when (state.value.step) {
            // Resending at OTP reruns submitNewNumber, which clears otpCode and emits OpenLoginOtp
            // again; every other step resends for the old number.
            Step.OTP -> submitNewNumber()
            else -> submitOldNumber()
        }
    }

    private fun submitPhone(code: String) {
        val smsCode = code.trim()
        // Example: an otpCode of " 12345 " trims to 5 characters, so an error is set and nothing
        // is sent; "123456" passes this check.
        if (smsCode.length < 6) {
            updateState { copy(errorMessage = getStringRes(R.string.error_message_data_null)) }
            return
        }
        val verificationId = state.value.oldVerificationCode
        // The old-number code stored by onOtpChanged is required, because the change request sends
        // it as oldCode.
        if (verificationId.isBlank()) {
            updateState { copy(errorMessage = getStringRes(R.string.error_message_data_null)) }
            return
        }
        viewModelScope.launch {
            val request = ChangePhoneUseCase.ChangePhoneRequest(
                newNumber = normalizePhone(state.value.newPhoneNumber),
                newCode = smsCode,
                newCountryCode = state.value.newPhoneCountryCode,
                oldCode = verificationId,
                oldNumber = normalizePhone(state.value.oldPhoneNumber),
                oldCountryCode = state.value.oldPhoneCountryCode
            )
            // If execute throws, the lines after it never run, so the step stays OTP and no
            // CloseScreen is emitted.
            numberChanger.execute(request)
            updateState { copy(step = Step.DONE, errorMessage = null) }
            emitEffect(ChangeNumberEvent.CloseScreen)
        }
    }

    private fun onCancel() {
        // Back moves one step back; from OTP it also drops the typed code, while
        // oldVerificationCode is left in place.
        when (state.value.step) {
            Step.OLD_PHONE -> emitEffect(ChangeNumberEvent.HandleBack)
            Step.NEW_PHONE -> updateState {
                copy(
                    step = Step.OLD_PHONE,
                    errorMessage = null
                )
            }

            Step.OTP -> updateState { copy(step = Step.NEW_PHONE, otpCode = "", errorMessage = null) }
            Step.DONE -> emitEffect(ChangeNumberEvent.CloseScreen)
        }
    }

    override fun onError(error: Exception) {
        // The exception message goes into state, falling back to a generic string when it is null,
        // and a ShowError effect is emitted as well.
        updateState { copy(errorMessage = error.message ?: getStringRes(R.string.unknown_error)) }
        emitEffect(UiEffect.ShowError(error.toUiText()))
    }

    private fun onSubmit() {
        if (state.value.mode == Mode.DELETE_ACCOUNT) {
            updateState { copy(step = Step.DONE, errorMessage = null) }
            emitEffect(ChangeNumberEvent.CloseScreen)
        } else {
            // Outside the OTP step, the typed otpCode is treated as the old-number verification
            // code.
            if (state.value.step == Step.OTP) submitPhone(state.value.otpCode) else onOtpChanged(state.value.otpCode)
        }
    }

    private fun onOtpChanged(code: String) {
        // A blank code leaves the step unchanged and only sets an error.
        if (code.isBlank()) {
            updateState { copy(errorMessage = getStringRes(R.string.error_message_data_null)) }
        } else {
            updateState {
                copy(
                    step = Step.NEW_PHONE,
                    oldVerificationCode = code,
                    otpCode = "",
                    errorMessage = null
                )
            }
        }
    }

    override fun setLoading(loading: Boolean) {
        updateState { copy(isLoading = loading) }
    }

    private fun submitOldNumber() {
        val value = state.value.oldPhoneNumber
        if (value.isBlank()) {
            updateState { copy(errorMessage = getStringRes(R.string.error_message_invalid_otp)) }
            return
        }
        // The otpType tells the OTP screen which flow it is verifying; submitNewNumber uses
        // change_new_number for the third case.
        val otpType = if (state.value.mode == Mode.DELETE_ACCOUNT) "delete_account" else "change_old_number"
        emitEffect(
            ChangeNumberEvent.OpenLoginOtp(
                phone = value,
                otpType = otpType
            )
        )
    }

    private fun submitNewNumber() {
        val value = normalizePhone(state.value.newPhoneNumber)
        if (value.isBlank()) {
            updateState { copy(errorMessage = getStringRes(R.string.error_message_invalid_otp)) }
            return
        }
        // The normalized value replaces the typed one, so a typed "0123" is stored as "123" before
        // the OTP screen opens.
        updateState {
            copy(
                step = Step.OTP,
                newPhoneNumber = value,
                otpCode = "",
                otpSent = true,
                errorMessage = null
            )
        }
        emitEffect(
            ChangeNumberEvent.OpenLoginOtp(
                phone = value,
                otpType = "change_new_number"
            )
        )
    }

    // Trims the number and drops its leading zeros
    private fun normalizePhone(raw: String): String = removeSpaces(raw).trim().trimStart('0')

    companion object {
        // Country code assigned to the old number at init and after loading; this class never sets
        // newPhoneCountryCode.
        private const val NUMBER_CODE = "+98"
    }
}
