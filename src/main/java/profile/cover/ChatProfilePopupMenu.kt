/*
 * Builds the overflow menu for a chat profile from the loaded profile info, the chat type and the
 * supervisor flag, and hands it to PopupMenu. ChatProfilePopupMenu reads ChatProfileState and
 * assembles a list of PopupMenuItem entries inside remember. Every entry's onClick forwards one
 * ChatProfileAction2 to onIntent. Whether the popup is open is decided by the caller through
 * expanded and onDismiss, so this function keeps no state of its own.
 */
package profile.cover

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.ui.viewext.getStringRes
import chatprofile.ChatProfileAction2
import chatprofile.ChatProfileState
import ir.melvono.baham.R
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ui.compose.components.PopupMenu
import ui.compose.components.PopupMenuItem

/**
 * expanded and onDismiss pass straight through to PopupMenu, and onIntent is the only way a chosen
 * entry reaches the rest of the screen.
 */
@Composable
fun ChatProfilePopupMenu(
    expanded: Boolean,
    onDismiss: () -> Unit,
    state: ChatProfileState,
    onIntent: (ChatProfileAction2) -> Unit,
) {
    // Nothing is shown until the profile info has been loaded
    val info = state.profileInfo ?: return
    // isGroup and isChannel are mutually exclusive; where a title below branches only on isGroup,
    // every non-group type gets the channel wording.
    val isGroup = state.chatType == ChatProfileType.GROUP
    val isChannel = state.chatType == ChatProfileType.CHANNEL

    // The error color is read here because MaterialTheme is a composition read and cannot be made
    // inside the remember calculation block.
    val error = MaterialTheme.colorScheme.error


    // The list is rebuilt only when the chat type, the info object or isSupervisor changes;
    // otherwise the same items are reused on recomposition.
    val menuItems = remember(state.chatType, info, state.isSupervisor) {

        buildList {
            val owner = info.isOwner
            // isMember is nullable and only an explicit true counts as membership, so null is
            // treated like a non-member.
            val member = info.isMember == true
            // Owners get the edit entry first; its title uses the group wording only for groups.
            if (owner) {
                add(
                    PopupMenuItem(
                        iconRes = R.drawable.baseline_assignment_24,
                        title = getStringRes(if (isGroup) R.string.edit_chat_profile else R.string.edit_chat_channel),
                        onClick = { onIntent(ChatProfileAction2.EditChat) },
                    )
                )
                // The when has no else branch, so a type that is neither group nor channel gets no
                // further owner entries.
                when {
                    isGroup -> add(
                        PopupMenuItem(
                            iconRes = R.drawable.baseline_do_not_disturb_24,
                            title = getStringRes(R.string.blocked_users),
                            onClick = { onIntent(ChatProfileAction2.BlockedUsers) },
                        )
                    )

                    isChannel -> {
                        add(
                            PopupMenuItem(
                                iconRes = R.drawable.outline_admin_panel_settings_24,
                                title = getStringRes(R.string.ChanelAdmins),
                                onClick = { onIntent(ChatProfileAction2.Admins) },
                            )
                        )

                        add(
                            PopupMenuItem(
                                iconRes = R.drawable.baseline_people_24,
                                title = getStringRes(R.string.Chanelfollowers),
                                onClick = { onIntent(ChatProfileAction2.ChannelMembers) },
                            )
                        )
                    }
                }
            }


            // Clearing messages depends only on group membership, so an owner who is also a member
            // gets it too.
            if (member && isGroup) {
                add(
                    PopupMenuItem(
                        iconRes = R.drawable.baseline_cleaning_services_24,
                        title = getStringRes(R.string.DeletemessagesChat),
                        onClick = { onIntent(ChatProfileAction2.ClearGroupMessages) },
                    )
                )
            }

            // An owner never gets the leave entry. For example, a member who does not own a
            // channel gets leave with the channel title, shown in the error color.
            if (member && !owner) {
                add(
                    PopupMenuItem(
                        iconRes = R.drawable.outline_delete_24,
                        title = getStringRes(
                            if (isGroup)
                                R.string.OutGroup
                            else
                                R.string.OutChannel
                        ),
                        onClick = { onIntent(ChatProfileAction2.LeaveChat) },
                        color = error
                    )
                )
            }

            // Reporting is offered to every non-owner, member or not; a non-member, non-owner,
            // non-supervisor sees only this entry.
            if (!owner) {
                add(
                    PopupMenuItem(
                        iconRes = R.drawable.baseline_edit_note_24,
                        title = getStringRes(
                            if (isGroup)
                                R.string.ReportGroupBug
                            else
                                R.string.ReportBug
                        ),
                        onClick = { onIntent(ChatProfileAction2.ReportChat) },
                    )
                )
            }

            // Supervisor entries are added on top of any owner or member entries. For example, a
            // supervisor who owns and belongs to a group gets edit, blocked users, clear messages,
            // warn, remove from favorites and delete, in that order.
            if (state.isSupervisor) {
                add(
                    PopupMenuItem(
                        iconRes = R.drawable.baseline_edit_note_24,
                        title = getStringRes(
                            R.string.WarnManager
                        ),
                        onClick = { onIntent(ChatProfileAction2.WarnManager) },
                        color = error
                    )
                )
                if (isGroup) {
                    add(
                        PopupMenuItem(
                            iconRes = R.drawable.baseline_edit_note_24,
                            title = getStringRes(
                                R.string.RemoveFromFovorite
                            ),
                            onClick = { onIntent(ChatProfileAction2.RemoveFromFavorites) },
                            color = error
                        )
                    )
                }
                add(
                    PopupMenuItem(
                        iconRes = R.drawable.baseline_cleaning_services_24,
                        title = getStringRes(
                            if (isGroup)
                                R.string.DeleteGroupofbahaman
                            else
                                R.string.DeleteChannelofbahaman
                        ), onClick = { onIntent(ChatProfileAction2.DeleteChat) },
                        color = error
                    )
                )
            }

        }

    }

    // PopupMenu shows the items in list order, so the order of the add calls above is the order on
    // screen.
    PopupMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        items = menuItems
    )


}
