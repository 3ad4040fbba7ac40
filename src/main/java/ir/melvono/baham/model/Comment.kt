/*
 * A mutable comment extending BaseMessage; its strings default to empty and replyMessageCount
 * defaults to zero.
 */
package ir.melvono.baham.model

import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder

class Comment : BaseMessage() {
    var id: String = ""
    var text: String = ""
    var senderName: String = ""
    var time: String = ""
    var senderPicture: String = ""
    var senderID: String = ""
    var senderColor: String = ""
    var sticker: String = ""

    var messageID: String = ""
    var replyMessageID: String = ""
    var replyMessageCount: Int = 0
    @Transient
    var feed: Messages? = null
    /**
     * Built anew on every access from senderID, senderName and senderPicture.
     */
    val profileRequest: ProfileRequest
        get() = ProfileRequestBuilder(senderID, senderName)
            .setPic(senderPicture)
            .build()
}
