/*
 * Gives each kind of shop item a string key plus the title, icon and description resources that
 * are shown for it.
 */
package ir.melvono.baham.ui.chatting.shop.detail.domin.models

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ir.melvono.baham.R

enum class ItemCyriLorType(
    val key: String,
    @StringRes val resTitle: Int,
    @DrawableRes val resIcon: Int,
    @StringRes val resDescription: Int
) {
    CHAT_REQUEST(
        key = "ChatRequest",
        resTitle = R.string.chat_request,
        resIcon = R.drawable.ic_chat_request_details,
        resDescription = R.string.chat_request_details
    ),
    /**
     * This constant's key is "MoreView", not its own name, so any lookup by key must use that
     * string.
     */
    VISIT_SUPPORT(
        key = "MoreView",
        resTitle = R.string.more_visitor,
        resIcon = R.drawable.ic_eye_visits,
        resDescription = R.string.visitor_details,
    ),
    OTHER(
        key = "Other",
        resTitle = R.string.others,
        resIcon = R.drawable.ic_chat_other,
        resDescription = R.string.other_details
    );
}
