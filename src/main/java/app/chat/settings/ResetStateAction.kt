package app.chat.settings

import app.config.DeveloperOptionValue

class ResetStateAction {
    /**
     * Returns the current DeveloperOptionValue.getBackupUrl() value as is, with no fallback applied.
     */
    suspend operator fun invoke(): String = DeveloperOptionValue.getBackupUrl()
}
