package app.chat.settings

import app.config.AppConfig

class ReadOptionStringAction {
    /**
     * Converts minVideoSize to decimal text, so 100 becomes "100".
     */
    suspend operator fun invoke(): String = AppConfig.minVideoSize.toString()
}
