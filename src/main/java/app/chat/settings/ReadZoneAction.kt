package app.chat.settings

import app.config.AppConfig

class ReadZoneAction {
    /**
     * The return type is inferred from AppConfig.clearXmppProxy(), so it tracks that call.
     */
    suspend operator fun invoke() = AppConfig.clearXmppProxy()
}
