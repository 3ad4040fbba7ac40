package app.chat.settings

import app.config.AppConfig

class SetLimitRAction {
    suspend operator fun invoke(value: String?): Boolean = true.also {
        // Null or non-numeric input falls back to 100; "30" stores 30, "" stores 100.
        AppConfig.minVideoRate = value?.toIntOrNull() ?: 100
    }
}
