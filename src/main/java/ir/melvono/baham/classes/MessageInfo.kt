/*
 * Serializable holder of one message's chat ids, media uri, voice flag and duration, and titles,
 * plus the chat's name, logo and type; no field is null.
 */
package ir.melvono.baham.classes

import ir.melvono.baham.enums.ConversationType
import java.io.Serializable

class MessageInfo : Serializable {
    var chatId: String = ""
    var messageOrder: String = ""
    var messageID: String = ""
    var uri: String = ""
    var isVoice: Boolean = false
    var duration: Long = 0
    var title: String = ""
    var replaceTitle: String = ""

    var chatName: String = ""
    var chatLogo: String = ""
    var conversationType: ConversationType = ConversationType.none
}
