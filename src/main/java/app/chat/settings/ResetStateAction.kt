package app.chat.settings

import app.config.AppConfig

class ResetStateAction {
    /**
     * Returns the current AppConfig.backupUrl value as is, with no fallback applied.
     */
    suspend operator fun invoke(): String = AppConfig.backupUrl
}
