package app.chat

/**
 * The app's one XMPP connection manager; every caller reaches it through getInstance.
 */
class ApiServices private constructor() : XmppConnectionManager() {

    companion object {
        private val sharedInstance by lazy { ApiServices() }

        @JvmStatic
        fun getInstance(): ApiServices = sharedInstance
    }
}
