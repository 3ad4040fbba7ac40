package app.chat.settings

import app.config.AppConfig

class SetNameAction {
    /**
     * Always returns true; a null value is stored as an empty string.
     */
    suspend operator fun invoke(value: String?): Boolean = true.also {
        AppConfig.backupUrl = value.orEmpty()
    }
}
