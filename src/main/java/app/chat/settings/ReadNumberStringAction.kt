/*
 * Returns DeveloperOptionValue's minimum video rate as text, the value SetLimitRAction stores.
 */
package app.chat.settings

import app.config.DeveloperOptionValue

class ReadNumberStringAction {
    suspend operator fun invoke(): String = DeveloperOptionValue.getMinVideoRate().toString()
}
