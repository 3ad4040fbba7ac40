package ui.changenumber

import app.viewmodel.Effect

sealed class ChangeNumberEvent : Effect {
    /**
     * Data objects give stable equality and a readable toString without fields.
     */
    data object CloseScreen : ChangeNumberEvent()
    data object HandleBack : ChangeNumberEvent()
    data class OpenLoginOtp(val phone: String, val otpType: String) : ChangeNumberEvent()
}
