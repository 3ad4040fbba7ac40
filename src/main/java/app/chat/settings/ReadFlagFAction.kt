package app.chat.settings

import app.config.DeveloperOptionValue

class ReadFlagFAction {
    /**
     * Returns DeveloperOptionValue.getEmojiUrl() directly, the value that SetTitleAction writes.
     */
    suspend operator fun invoke(): String = DeveloperOptionValue.getEmojiUrl()
}
