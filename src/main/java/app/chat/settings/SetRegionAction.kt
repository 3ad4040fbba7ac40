package app.chat.settings

import app.config.AppConfig

class SetRegionAction {
    /**
     * Always returns true; a null value is written to xmppProxy as empty.
     */
    suspend operator fun invoke(value: String?): Boolean = true.also {
        AppConfig.xmppProxy = value.orEmpty()
    }
}
