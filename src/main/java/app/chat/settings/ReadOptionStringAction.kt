/*
 * Returns DeveloperOptionValue's minimum video size as text, the value SetLimitSAction stores.
 */
package app.chat.settings

import app.config.DeveloperOptionValue

class ReadOptionStringAction {
    suspend operator fun invoke(): String = DeveloperOptionValue.getMinVideoSize().toString()
}
