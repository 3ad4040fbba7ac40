/*
 * Adds user-specific rules to BaseDiffCallback. Data rows are the same item when their userId
 * values are equal, and their content is unchanged only when the two UserChatRoomUi values are
 * equal. Both hooks cast to UserChatRoomUi and throw if a data row holds another view model.
 */
package chatroom.adapter

import adapter.ViewState
import app.chatroom.ui.UserChatRoomUi

class UserDiffCallback(
    oldList: List<ViewState>,
    newList: List<ViewState>
) : BaseDiffCallback(oldList, newList) {

    override fun isSameItem(
        oldItem: Any,
        newItem: Any
    ): Boolean =
        isSameUserId(
            oldItem as UserChatRoomUi,
            newItem as UserChatRoomUi
        )

    override fun isSameContent(
        oldItem: Any,
        newItem: Any
    ): Boolean =
        isSameUserData(
            oldItem as UserChatRoomUi,
            newItem as UserChatRoomUi
        )

    // ---------------- USER RULES ----------------

    fun isSameUserId(oldItem: UserChatRoomUi, newItem: UserChatRoomUi): Boolean =
        oldItem.userId == newItem.userId

    /**
     * Equality of UserChatRoomUi decides whether the row is rebound.
     */
    fun isSameUserData(oldItem: UserChatRoomUi, newItem: UserChatRoomUi): Boolean =
        oldItem == newItem
}
