package app.chat.settings

import app.config.AppConfig

class ReadDebugStringAction {
    /**
     * Returns whatever clearXmppUserPass() gives back, converted with toString().
     */
    suspend operator fun invoke(): String = AppConfig.clearXmppUserPass().toString()
}
