/*
 * Stores the value as the XMPP proxy that ReadZoneAction returns, null becoming empty.
 */
package app.chat.settings

import app.config.DeveloperOptionValue

class SetRegionAction {
    suspend operator fun invoke(value: String?): Boolean = true.also {
        DeveloperOptionValue.setXmppProxy(value.orEmpty())
    }
}
