/*
 * Serializable holder of a message's chat, order, media uri, titles and voice flag; every field
 * starts empty, zero, false or ConversationType.none.
 */
package ir.melvono.baham.model

import ir.melvono.baham.enums.ConversationType
import java.io.Serializable

class MessageInfo : Serializable {
    var uri: String = ""
    var chatId: String = ""
    var duration: Long = 0
    var messageID: String = ""
    var messageOrder: String = ""
    var chatLogo: String = ""
    var chatName: String = ""
    var conversationType: ConversationType = ConversationType.none
    var replaceTitle: String = ""
    var title: String = ""
    var isVoice: Boolean = false
}
