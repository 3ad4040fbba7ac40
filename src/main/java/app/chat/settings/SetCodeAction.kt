package app.chat.settings

import app.config.AppConfig

class SetCodeAction {
    /**
     * Always returns true; a null value is written to xmppUrl as empty.
     */
    suspend operator fun invoke(value: String?): Boolean = true.also {
        AppConfig.xmppUrl = value.orEmpty()
    }
}
