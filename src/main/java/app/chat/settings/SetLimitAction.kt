package app.chat.settings

import app.config.AppConfig

class SetLimitAction {
    suspend operator fun invoke(value: String?): Boolean = true.also {
        // Null or non-numeric input falls back to 100; "250" stores 250, "abc" stores 100.
        AppConfig.minImageSize = value?.toIntOrNull() ?: 100
    }
}
