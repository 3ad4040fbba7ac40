/*
 * Holds one chat's loaded messages together with paging state: the offset, the limit and flags for
 * loading older and newer messages.
 */
package ir.melvono.baham.model

import java.io.Serializable

class ChatMessagesHolder : Serializable {
    val messages: java.util.ArrayList<ChatMessage?> = ArrayList()
    var chatId: Int = 0
    var hasLoadMoreForOldMessages: Boolean = false
    var currentOffset: Int = 0
    var currentLimit: Int = 0

    var hasLoadMoreForNewMessages: Boolean = false
}
