/*
 * Collects message database actions in three lists, each starting empty; updated accepts any
 * MessageDbAction subtype.
 */
package ir.melvono.baham.model

import java.util.ArrayList

data class ChatMsgDbResult(
    val inserted: ArrayList<MessageDbAction.Insert> = arrayListOf(),
    val deleted: ArrayList<MessageDbAction.Delete> = arrayListOf(),
    val updated:ArrayList<MessageDbAction> = arrayListOf(),
)
