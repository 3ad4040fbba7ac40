package app.chat.settings

import app.config.AppConfig

class ReadNumberStringAction {
    /**
     * Converts minVideoRate to decimal text, so 100 becomes "100".
     */
    suspend operator fun invoke(): String = AppConfig.minVideoRate.toString()
}
