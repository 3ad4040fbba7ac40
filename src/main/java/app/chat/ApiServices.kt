package app.chat

import app.api.RemoteCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smackx.blocking.BlockingCommandManager

/**
 * The app's one XMPP connection manager; every caller reaches it through getInstance.
 */
class ApiServices private constructor() : XmppConnectionManager() {

    /** The ids (JID local parts) of the users the chat server's block list holds. */
    fun getBlockList(): RemoteCall<ArrayList<String>> = RemoteCall {
        withContext(Dispatchers.IO) {
            ensureConnected()
            val current = connection ?: throw SmackException.NotConnectedException()
            BlockingCommandManager.getInstanceFor(current).blockList
                .mapNotNullTo(ArrayList()) { it.localpartOrNull?.toString() }
        }
    }

    companion object {
        private val sharedInstance by lazy { ApiServices() }

        @JvmStatic
        fun getInstance(): ApiServices = sharedInstance
    }
}
