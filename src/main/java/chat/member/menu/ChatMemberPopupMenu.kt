/*
 * Builds the popup menu for one chat member. The item list is built inside remember and reused
 * across recompositions until the chat id, the member or a role flag changes. Each item's click
 * turns into a ChatProfileIntent that is handed up through onIntent. The menu keeps no state of
 * its own: whether it is open, and how it is dismissed, come from the caller.
 */
package chat.member.menu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.chatprofile.ChatProfileIntent
import app.chatprofile.ChatProfileState
import app.ui.viewext.getStringRes
import ir.melvono.baham.R
import ui.compose.components.PopupMenu
import ui.compose.components.PopupMenuItem
import user.ui.UserUI

@Composable
fun ChatMemberPopupMenu(
    expanded: Boolean,
    onDismiss: () -> Unit,
    state: ChatProfileState,
    user: UserUI,
    onIntent: (ChatProfileIntent) -> Unit
) {
    val isOwner = state.isOwner
    val chatId = state.chatId
    val isAdmin = state.isAdmin
    // Because onIntent is not a key, the click lambdas keep the onIntent they captured when the
    // list was last built.
    val items = remember(chatId, user, isOwner,isAdmin) {
        buildList {
            add(
                PopupMenuItem(
                    iconRes = R.drawable.ic_chat_message,
                    title = getStringRes(R.string.chat_send_message),
                    onClick = { user.sendMessage(onIntent) }
                )
            )

            // Only owners get the admin toggle. Its icon and title follow the member's current
            // isChatAdmin, so a member who is already an admin shows the remove-admin entry.
            if (isOwner) {
                add(
                    PopupMenuItem(
                        iconRes = if (user.isChatAdmin) R.drawable.ic_remove_fireman else R.drawable.ic_add_fireman,
                        title = getStringRes(if (user.isChatAdmin) R.string.chat_remove_admin else R.string.chat_make_admin),
                        onClick = { user.toggleFollow(onIntent) }
                    )
                )
            }
        }
    }

    PopupMenu(
        items = items,
        expanded = expanded,
        onDismissRequest = onDismiss
    )
}

private fun UserUI.sendMessage(onIntent: (ChatProfileIntent) -> Unit) {
    // The member's profile is where a message to them starts.
    onIntent(ChatProfileIntent.ShowUserProfile(this))
}

private fun UserUI.toggleFollow(onIntent: (ChatProfileIntent) -> Unit) {
    // Sends the opposite of the current flag, so a member with isChatAdmin true produces
    // ChangeAdminStatus(this, false).
    onIntent(ChatProfileIntent.ChangeAdminStatus(this,!isChatAdmin))
}
