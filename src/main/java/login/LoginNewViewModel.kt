package login

import app.paging.adapter.BaseViewModel
import app.paging.adapter.UiEvent
import ui.login.state.LoginIntent

/**
 * View model of [LoginNewFragment]. The code of a verified OTP is kept in [otpCode], which the
 * fragment hands back to the caller as its result.
 */
class LoginNewViewModel : BaseViewModel() {

    var otpCode: String = ""
        private set

    override fun handleState(state: UiEvent) {
        when (state) {
            is LoginIntent.OtpLoginIntent -> {
                otpCode = state.otpCode
                finishScreen()
            }

            else -> {}
        }
    }

    override fun loadData() {
        handleState(LoginIntent.InitIntent)
    }
}
