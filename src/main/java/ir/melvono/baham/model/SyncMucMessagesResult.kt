/*
 * Holds a room's sync outcome; errorMessage is the only field that can be reassigned after
 * construction.
 */
package ir.melvono.baham.model

data class SyncMucMessagesResult(
    val mucRoom: MucRoom,
    val success: Boolean,
    val syncMessageSize:Int,
    val firstMessageId:String?,
    val lastMessageId:String?,
    var errorMessage: String?,

    )
