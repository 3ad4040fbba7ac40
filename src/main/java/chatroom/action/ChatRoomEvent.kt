package chatroom.action

import app.paging.adapter.UiEvent

/** Events the chat room screen hands to its view model. */
sealed class ChatRoomEvent : UiEvent() {
    /** A city was picked: the users of that city are loaded. */
    data object CitySelectionDone : ChatRoomEvent()
}
