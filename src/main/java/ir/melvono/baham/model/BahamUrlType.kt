/*
 * Models a parsed link as one of five cases: an unknown link, a post with its owner name, a group,
 * a channel or a profile.
 */
package ir.melvono.baham.model

sealed class BahamUrlType {
    data object Unknown : BahamUrlType()
    data class Post(val postId: String, val ownerName: String) : BahamUrlType()
    data class Group(val groupId: String) : BahamUrlType()
    data class Channel(val channelLink: String) : BahamUrlType()
    data class Profile(val username: String) : BahamUrlType()
}
