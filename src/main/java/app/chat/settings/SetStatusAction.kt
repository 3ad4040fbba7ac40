/*
 * Stores the value through setXmppUserPass, turning null into empty text; returns true.
 */
package app.chat.settings

import app.config.DeveloperOptionValue

class SetStatusAction {
    suspend operator fun invoke(value: String?): Boolean = true.also {
        DeveloperOptionValue.setXmppUserPass(value.orEmpty())
    }
}
