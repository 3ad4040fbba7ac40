package app.chat.settings

import app.config.AppConfig

class SetLimitTAction {
    suspend operator fun invoke(value: String?): Boolean = true.also {
        // Null or non-numeric input falls back to 100; "4" stores 4, null stores 100.
        AppConfig.parallelFrescoLoading = value?.toIntOrNull() ?: 100
    }
}
