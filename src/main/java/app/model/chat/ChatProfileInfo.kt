/*
 * Holds a chat's profile as read-only properties; as a data class, two instances are equal when
 * every field matches, and copy builds a variant with chosen fields changed.
 */
package app.model.chat

data class ChatProfileInfo(
    val name: String,
    val description: String,
    val link: String?,
    val coverImageUrl: String?,
    val memberCount: String?,
    val ownerId: kotlin.Long?,
    val managers: List<Long>,
    val isOwner: Boolean,
    val isAdmin: Boolean,
    val supportTitle: String?,
    val isPublic: Boolean,
    val xmpp: Boolean,
    val isMember: Boolean?,
    val isMuted: Boolean,
    val page1Members: List<UserModel>?
)
