package ir.melvono.baham.model

import app.chat.XmppConnectionManager
import org.jivesoftware.smack.tcp.XMPPTCPConnection

/** What DisconnectUseCase needs: the manager, the connection to close and whether to drop it. */
data class DisconnectXmppParams(
    val manager: XmppConnectionManager,
    val connection: XMPPTCPConnection?,
    val removeConnection: Boolean
)
