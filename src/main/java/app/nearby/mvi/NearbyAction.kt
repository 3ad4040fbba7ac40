/*
 * Defines the actions the nearby screen can emit as a sealed BaseAction hierarchy. Actions aimed
 * at a user carry a UserChatRoomUi, some with a list position, while screen-wide actions are
 * singleton objects.
 */
package app.nearby.mvi

import app.chatroom.ui.UserChatRoomUi
import app.paging.adapter.BaseAction

sealed class NearbyAction : BaseAction() {
    data class OpenImage(val user: UserChatRoomUi,val position:Int) : NearbyAction()
    data class ProfileAction(val user: UserChatRoomUi) : NearbyAction()
    data class GiftAction(val user: UserChatRoomUi) : NearbyAction()
    data class ReportAction(val user: UserChatRoomUi) : NearbyAction()
    data class RequestChatAction(val user: UserChatRoomUi) : NearbyAction()
    /**
     * Unlike its siblings, this one names its user field data.
     */
    data class RejectAction(val data: UserChatRoomUi,val position:Int) : NearbyAction()
    data object RequestLocationAction : NearbyAction()
    data object CancelLocationAction : NearbyAction()
    data object ChatRoomShopAction : NearbyAction()
    data object ChatListAction : NearbyAction()
    data object ShufflePeopleAction : NearbyAction()
}
