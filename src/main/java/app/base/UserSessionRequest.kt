/*
 * Sealed UI event type whose only case, GetUserSessions, carries no data.
 */
package app.base

import app.paging.adapter.UiEvent

sealed class UserSessionRequest : UiEvent() {
    data object GetUserSessions : UserSessionRequest()
}
