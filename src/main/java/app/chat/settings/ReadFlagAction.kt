package app.chat.settings

import app.config.DeveloperOptionValue

class ReadFlagAction {
    /**
     * The return type is inferred from DeveloperOptionValue.getXmppUrl(), so changing that changes this.
     */
    suspend operator fun invoke() = DeveloperOptionValue.getXmppUrl()
}
