/*
 * Mutable holder for a comment's ids, text, sticker, time, sender display fields and reply count;
 * strings default to empty.
 */
package ir.melvono.baham.classes

class Comment {
    var id: String = ""
    var senderID: String = ""
    var replyMessageID: String = ""
    var replyMessageCount = 0
    var text: String = ""
    var sticker: String = ""
    var time: String = ""
    var senderName: String = ""
    var senderColor: String = ""
    var senderPicture: String = ""
    var messageID: String = ""
}
