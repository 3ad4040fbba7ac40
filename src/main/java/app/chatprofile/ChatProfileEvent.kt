/*
 * Effect carrying a user's id and optional details for opening their profile.
 */
package app.chatprofile

import app.viewmodel.Effect

sealed class ChatProfileEvent : Effect {
    data class OpenUserProfile(
        val userId: String,
        val username: String?,
        val avatar: String?,
        val bio: String?
    ) : ChatProfileEvent()
}
