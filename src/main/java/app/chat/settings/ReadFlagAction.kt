package app.chat.settings

import app.config.AppConfig

class ReadFlagAction {
    /**
     * The return type is inferred from AppConfig.readFlag(), so changing that changes this.
     */
    suspend operator fun invoke() = AppConfig.readFlag()
}
