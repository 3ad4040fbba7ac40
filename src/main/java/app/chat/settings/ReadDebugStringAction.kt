/*
 * Returns getXmppUserPass() converted with toString(), the value that SetStatusAction stores.
 */
package app.chat.settings

import app.config.DeveloperOptionValue

class ReadDebugStringAction {
    suspend operator fun invoke(): String = DeveloperOptionValue.getXmppUserPass().toString()
}
