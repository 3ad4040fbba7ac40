package ir.melvono.baham.ui.chatting.shop.detail.domin.models

import adapter.ChatItem
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Passes vType 245 to ChatItem, while ItemCyriLorUi keeps the default.
 */
@Parcelize
data class TitleCyriLorUi(
    val icon: String,
    val itemType: ItemCyriLorType,
    val title: String,
) : ChatItem(vType = 245), Parcelable
