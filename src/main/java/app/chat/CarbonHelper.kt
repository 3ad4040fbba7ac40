/*
 * Switches message carbons on or off for one connection through Smack's CarbonManager. Both
 * requests run asynchronously, and a failure is only logged, never thrown to the caller.
 */
package app.chat

import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smackx.carbons.CarbonManager

/**
 * Message carbons (XEP-0280) of the chat connection: on after login, off before connect and login.
 */
object CarbonHelper {
    fun setCarbonManagerConnection(connection: XMPPTCPConnection) {
        // Before login no request is sent; the call is simply skipped.
        if (!connection.isAuthenticated) return
        CarbonManager.getInstanceFor(connection).enableCarbonsAsync { e ->
            XmppConnectionManager.log("setCarbonManagerConnection", "enable carbons failed", e)
        }
    }

    fun disableCarbonManagerConnection(connection: XMPPTCPConnection?) {
        if (connection == null || !connection.isAuthenticated) return
        val manager = CarbonManager.getInstanceFor(connection)
        // The request is skipped when the manager reports carbons already off.
        if (!manager.carbonsEnabled) return
        manager.disableCarbonsAsync { e ->
            XmppConnectionManager.log("disableCarbonManagerConnection", "disable carbons failed", e)
        }
    }
}
