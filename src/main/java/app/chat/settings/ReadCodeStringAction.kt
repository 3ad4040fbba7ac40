package app.chat.settings

import app.config.AppConfig

class ReadCodeStringAction {
    /**
     * Converts minImageSize to decimal text, so 100 becomes "100".
     */
    suspend operator fun invoke(): String = AppConfig.minImageSize.toString()
}
