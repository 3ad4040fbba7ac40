package app.chat.settings

import app.config.AppConfig

class ReadStateAction {
    /**
     * Returns AppConfig.baseUrl directly, the value that SetLabelAction writes.
     */
    suspend operator fun invoke(): String = AppConfig.baseUrl
}
