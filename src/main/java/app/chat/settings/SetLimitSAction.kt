package app.chat.settings

import app.config.AppConfig

class SetLimitSAction {
    suspend operator fun invoke(value: String?): Boolean = true.also {
        // Null or non-numeric input falls back to 100; "512" stores 512, "x" stores 100.
        AppConfig.minVideoSize = value?.toIntOrNull() ?: 100
    }
}
