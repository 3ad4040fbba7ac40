package app.chat.settings

import app.config.AppConfig

class SetStatusAction {
    /**
     * Always returns true; a null value is written to xmppUserPass as empty.
     */
    suspend operator fun invoke(value: String?): Boolean = true.also {
        AppConfig.xmppUserPass = value.orEmpty()
    }
}
