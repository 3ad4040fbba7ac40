/*
 * Describes one pending database operation on a chat message as a sealed type, each variant
 * carrying a conversation type, a chat id and an xmpp flag. The companion factory turns a DataSet
 * into a Delete when it is flagged deleted, or otherwise into an Insert after optionally
 * normalizing it. Insert and UpdateFull take their conversation type and chat id from the message,
 * while Delete and UpdateDeliver take them directly. Delete, UpdateFull and UpdateDeliver all
 * carry SqlType.update; only Insert uses SqlType.insert.
 */
package ir.melvono.baham.model

import app.helpers.UserSession
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.SqlType

sealed class MessageDbAction private constructor(
    val sqlType: SqlType,
    open val conversationType: ConversationType,
    open val chatId: Long,
    open val xmpp: Boolean,
) {
    companion object {
        /**
         * With fixModel false the DataSet is wrapped unchanged; with true its fields are rewritten
         * in place, so the caller's object is altered as well.
         */
        fun create(msg: DataSet, xmpp: Boolean, fixModel: Boolean): MessageDbAction {
            return if (msg.deleted)
                // messageID is parsed with toLongOrNull, so a missing or non-numeric id leaves
                // messageId null and only stanzaId identifies the message here.
                Delete(
                    keepMessage = false,
                    conversationType = msg.conversationType,
                    chatId = msg.chatId,
                    messageId = msg.messageID?.toLongOrNull(),
                    stanzaId = msg.stanzaId,
                    deletedMessageOnDb = msg,
                    xmpp = xmpp
                )
            else {
                if (fixModel) {
                    msg.apply {
                        val isMine = messageOwnerID == UserSession.userId
                        // A JokeDeliver of -1 is kept; on other users' messages any other value
                        // becomes 1.
                        if (JokeDeliver != -1 && !isMine) {
                            JokeDeliver = 1
                        }
                        if (status.isNullOrEmpty()) {
                            // Missing status defaults to "2" for the user's own messages and "1"
                            // for everyone else's.
                            status = if (isMine) "2" else "1"
                        }

                        val extraObj = extraDataObject
                        // stickers carry no text; file messages use the file caption
                        if (_Sticker.isNullOrEmpty()) {
                            // When file extra data exists, its caption replaces the text, even if
                            // that caption is null.
                            messageText = if (extraObj?.fileExtra != null) extraObj.fileExtra?.caption else messageText
                        } else {
                            messageText = null
                        }
                        // _Pic fills downloadPath when it does not start with http and fills
                        // realMediaUrl when it does, each only if that field is still empty.
                        if (downloadPath.isNullOrEmpty() && !_Pic.isNullOrEmpty()) {
                            if (!_Pic!!.startsWith("http")) downloadPath = _Pic
                        }
                        if (realMediaUrl.isNullOrEmpty() && !_Pic.isNullOrEmpty()) {
                            if (_Pic!!.startsWith("http")) realMediaUrl = _Pic
                        }
                    }
                }
                Insert(msg, xmpp)
            }
        }
    }

    class Insert(
        val message: DataSet,
        override val xmpp: Boolean,
        val newStanzaId: String? = null,
    ) : MessageDbAction(
        sqlType = SqlType.insert,
        conversationType = message.conversationType,
        chatId = message.chatId,
        xmpp = xmpp
    )

    class UpdateFull(
        val message: DataSet,
        val newStanzaId: String?,
        override val xmpp: Boolean,
    ) : MessageDbAction(
        sqlType = SqlType.update,
        conversationType = message.conversationType,
        chatId = message.chatId,
        xmpp = xmpp
    ) {
    }

    /**
     * deletedMessageOnDb and isSeenBefore are mutable, so they can be filled in after the action
     * is built.
     */
    class Delete(
        val keepMessage: Boolean,
        override val conversationType: ConversationType,
        override val chatId: Long,
        override val xmpp: Boolean,
        val messageId: Long? = null,
        val stanzaId: String? = null,
        var deletedMessageOnDb: DataSet? = null,
        var isSeenBefore: Boolean = false,
    ) : MessageDbAction(
        sqlType = SqlType.update,
        conversationType = conversationType,
        chatId = chatId,
        xmpp = xmpp
    )
    class UpdateDeliver(
        override val xmpp: Boolean,
        override val chatId: Long,
        override val conversationType: ConversationType,
        val deliver: Int,
        val messageId: Long? = null,
        val newMessageId: Long? = null,
        val stanzaId: String? = null,
        val newStanzaId: String? = null,
        val messageOwnerId: String? = null,
        val newOrderMillis: Long? = null,
    ) : MessageDbAction(
        sqlType = SqlType.update,
        conversationType = conversationType,
        chatId = chatId,
        xmpp = xmpp
    )

}
