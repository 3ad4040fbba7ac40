/*
 * Commands for the display-age view model: parse a date string, store an option id, or deliver the
 * result by callback.
 */
package ir.melvono.baham.ui.profileEdit.sheets

import ir.melvono.baham.ui.profileEdit.EditAgeUiModel

sealed class EditProfileDisplayIntent {
    data class Initialize(val input: String?) : EditProfileDisplayIntent()
    data class SelectOption(val selectedOptionId: Int) : EditProfileDisplayIntent()
    data class GetDate(val onSuccess: (EditAgeUiModel) -> Unit) : EditProfileDisplayIntent()
}
