package ui.changenumber

import app.viewmodel.Effect

sealed class ScreenEvent2 : Effect {
    /**
     * Data objects give stable equality and a readable toString without fields.
     */
    data object CloseScreen : ScreenEvent2()
    data object HandleBack : ScreenEvent2()
    data class OpenLoginOtp(val phone: String, val otpType: String) : ScreenEvent2()
}
