/*
 * A city list row with its id, province and selection flag, typed as ChatItem2.
 */
package app.ui.city

import app.paging.adapter.ChatItem2

data class CitySelectionItemUi(
    val city: String,
    val id: String,
    val province: String,
    val isSelected: Boolean
) : ChatItem2(54)
