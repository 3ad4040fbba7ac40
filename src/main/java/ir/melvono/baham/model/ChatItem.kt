/*
 * Mutable holder for one entry in a chat list: identity, display fields, a last-message summary,
 * owner details and conversation type. Most fields are nullable and stay null until they are set.
 * The avatar thumbnail is built lazily from the name.
 */
package ir.melvono.baham.model

import android.graphics.drawable.Drawable
import app.ui.viewext.intDpToPx
import avatar.AvatarLoader
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.util.Application

class ChatItem {
    var id: String? = null
    var name: String? = null
    var reaction: String? = null
    var public: String? = null
    var image: String? = null
    var mute: Boolean=false
    var mood: String? = null
    var pin: String? = null
    var unread: String? = null
    var lastMessageText: String? = null
    var lastMessageTime: String? = null
    var lastMessageId: String? = null
    var lastMessageOwnerName: String? = null
    var lastMessageOwnerId: String? = null
    var lastMessageMedia: String? = null
    var lastMessageDeliver: Int? = null
    var type: String? = null
    var ownerId: String? = null
    var ownerName: String? = null
    var arrts: MessageAttrs? = null
    var requestChatStatus: Int? = null
    var firstMid: String? = null
    var fileType: String? = null
    var chatType: ConversationType? = null


    /**
     * Built once, on first access, from the name at that moment at 25 dp. Later changes to the
     * name do not rebuild it, so set name before reading this.
     */
    val thumbnail: Drawable by lazy {
        AvatarLoader.createAvatar(Application.getContext(), name, 25.intDpToPx())
    }
}
