/*
 * Maps string keys to event kinds and falls back to UNKNOWN.
 */
package ir.melvono.baham.services.fcm

/**
 * The key strings are what fromKey matches, so changing one stops the old string from resolving.
 */
enum class EventType(val key: String) {
    COMMENT_NOTIFICATION("CommentNotification"),
    REPLAY_COMMENT("ReplayComment"),
    EVENT("Event"),
    
    FOLLOW("ADD"),
    LINK("MSG"),
    LINK2("MSG2"),
    
    // Messaging
    INSERT_PV_MESSAGE("PV"),
    INSERT_CHANNEL_MESSAGE("CPV"),
    UPDATE_PIN_CHANNEL_MESSAGE("UPCPV"),
    INSERT_GROUP_MESSAGE("GPV"),
    DELETE_GROUP_MESSAGE("DGPV"),
    
    // Group / Channel Actions
    DELETE_GROUP("DGP"),
    DELETE_CHANNEL("DCP"),
    GROUP_ADMIN("GroupAdmin"),
    CHANNEL_ADMIN("ChannelAdmin"),
    NEW_GROUP("NewGroup"),
    NEW_CHANNEL("NewChanel"),           // Note: Existing typo in key
    
    ADS("ADV"),
    SUPPORT("Supp"),
    ACCEPT_CHAT_REQUEST("ACR"),
    QUIZ("Quiz"),
    ENABLE_XMPP("EnableXMPP"),
    MOOD("Mood"),
    
    UNKNOWN("");

    companion object {
        /**
         * Runs a linear, case-sensitive search over all entries. A null key, or one matching no
         * entry, yields UNKNOWN. For example, "add" gives UNKNOWN while "ADD" gives FOLLOW.
         */
        fun fromKey(key: String?): EventType {
            return entries.find { it.key == key } ?: UNKNOWN
        }
    }
}
