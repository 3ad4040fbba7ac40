/*
 * Parses the value as the minimum video rate; null or "abc" stores 100.
 */
package app.chat.settings

import app.config.DeveloperOptionValue

class SetLimitRAction {
    suspend operator fun invoke(value: String?): Boolean = true.also {
        DeveloperOptionValue.setMinVideoRate(value?.toIntOrNull() ?: 100)
    }
}
