package app.chat.settings

import app.config.AppConfig

class ReadFlagFAction {
    /**
     * Returns AppConfig.emojiUrl directly, the value that SetTitleAction writes.
     */
    suspend operator fun invoke(): String = AppConfig.emojiUrl
}
