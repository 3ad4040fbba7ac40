package app.chat.settings

import app.config.DeveloperOptionValue

class ReadStateAction {
    /**
     * Returns DeveloperOptionValue.getBaseUrl() directly, the value that SetLabelAction writes.
     */
    suspend operator fun invoke(): String = DeveloperOptionValue.getBaseUrl()
}
