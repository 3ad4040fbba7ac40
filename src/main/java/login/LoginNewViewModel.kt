package login

import androidx.lifecycle.viewModelScope
import app.api.ApiService
import app.api.TextHolder
import app.login.LoginField
import app.paging.adapter.UiEvent
import input.InputViewModel
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.UIEvent
import ir.melvono.baham.ui.registery.state.LoginNewRequest
import kotlinx.coroutines.launch
import phone.change.ChangePhoneUseCase
import ui.login.state.LoginIntent

/**
 * View model of [LoginNewFragment]: it texts a code of the request's OTP type to the request's
 * phone, and with the code entered ends the job that type names (the new number of a phone change
 * is set, the account is deleted). The code of a verified OTP is kept in [otpCode], which the
 * fragment hands back to the caller as its result.
 */
class LoginNewViewModel : InputViewModel() {

    var otpCode: String = ""
        private set

    private val loginRequest get() = request as LoginNewRequest

    /** The new number goes with the new country code, the old number (change, deletion) with the old one. */
    private val countryCode get() = if (loginRequest.otpType == "change_new_number") loginRequest.newCountryCode else loginRequest.oldCountryCode

    override fun handleState(state: UiEvent) {
        when (state) {
            is LoginIntent.SendConfirmCodeIntent -> ApiService.sendLoginConfirmation(state.phone, state.contry, state.otpType)
                .launchInScope(viewModelScope, { showError(it as TextHolder) }, { })

            is LoginIntent.OtpLoginIntent -> when (state.otpType) {
                "delete_account" -> ApiService.deleteAccount(state.otpCode, loginRequest.deleteReason)
                    .launchInScope(viewModelScope, { if (!showError(it as TextHolder)) verified(state.otpCode) }, { })

                "change_new_number" -> viewModelScope.launch {
                    try {
                        ChangePhoneUseCase().execute(ChangePhoneUseCase.ChangePhoneRequest(state.phone, state.otpCode,
                            countryCode, loginRequest.oldCode.orEmpty(), loginRequest.oldPhone.orEmpty(), loginRequest.oldCountryCode))
                        verified(state.otpCode)
                    } catch (e: Exception) {
                        uiEvents.postValue(UIEvent.Toast(e.message.orEmpty(), ToastType.Alert))
                    }
                }

                else -> verified(state.otpCode)
            }

            else -> {}
        }
    }

    private fun verified(code: String) {
        otpCode = code
        finishScreen()
    }

    /** Shows the server's refusal; true when there was one. */
    private fun showError(reply: TextHolder): Boolean {
        val json = reply.value as? ServerJson ?: return false
        if (json.IsError()) uiEvents.postValue(UIEvent.Toast(json.str, ToastType.Alert))
        return json.IsError()
    }

    /** The screen answers OK only with a verified code; leaving it before is a cancel. */
    override fun finishScreen() {
        uiEvents.postValue(UIEvent.Finish(otpCode.isNotEmpty()))
    }

    override fun loadData() {
        handleState(LoginIntent.InitIntent)
        if (loginRequest.startFromVerify) state.value = LoginField.Code
        handleState(LoginIntent.SendConfirmCodeIntent(loginRequest.phone.orEmpty(), countryCode, loginRequest.otpType))
    }
}
