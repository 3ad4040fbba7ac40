/*
 * Stores the value as the XMPP URL, turning null into empty text.
 */
package app.chat.settings

import app.config.DeveloperOptionValue

class SetCodeAction {
    suspend operator fun invoke(value: String?): Boolean = true.also {
        DeveloperOptionValue.setXmppUrl(value.orEmpty())
    }
}
