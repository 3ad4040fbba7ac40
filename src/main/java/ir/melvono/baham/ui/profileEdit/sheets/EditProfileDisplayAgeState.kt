/*
 * Holds the raw date input, the selectable display options and the text shown for each option.
 */
package ir.melvono.baham.ui.profileEdit.sheets

import ir.melvono.baham.ui.profileEdit.DisplayDateItem

data class EditProfileDisplayAgeState(
    val input: String? = null,
    val optionTypes: List<DisplayDateItem> = DisplayDateItem.values().toList(),
    val displayTextMap: Map<DisplayDateItem, String> = emptyMap()
)
