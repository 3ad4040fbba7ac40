/*
 * Bundles a Smack Message with a from string, realMessageTime and a secret flag; all four are
 * optional.
 */
package ir.melvono.baham.model

import org.jivesoftware.smack.packet.Message

data class PvMessagePack(
    val message: Message? = null,
    val from: String? = null,
    val realMessageTime: Long = 0L,
    val secret: Boolean = false
)
