/*
 * Converts between SplitChatName and ConversationType in both directions; Java callers reach these
 * functions through the SplitChatNameKt class.
 */
@file:JvmName("SplitChatNameKt")

package ir.melvono.baham.enums

/**
 * splitChatRequest falls to else and becomes Channel, so converting it back gives splitChannel.
 */
fun SplitChatName.toConversationType(): ConversationType {
    return when (this) {
        SplitChatName.splitChannel -> ConversationType.Channel
        SplitChatName.splitGroup   -> ConversationType.Group
        SplitChatName.splitPrivate -> ConversationType.PV
        else -> ConversationType.Channel
    }
}

/**
 * Channel is also the fallback for any other ConversationType value.
 */
fun ConversationType.toSplitChatName(): SplitChatName {
    return when (this) {
        ConversationType.Channel -> SplitChatName.splitChannel
        ConversationType.Group   -> SplitChatName.splitGroup
        ConversationType.PV      -> SplitChatName.splitPrivate
        else -> SplitChatName.splitChannel
    }
}
