package app.chat.settings

import app.config.DeveloperOptionValue

class ReadZoneAction {
    /**
     * The return type is inferred from DeveloperOptionValue.getXmppProxy(), so it tracks that call.
     */
    suspend operator fun invoke() = DeveloperOptionValue.getXmppProxy()
}
