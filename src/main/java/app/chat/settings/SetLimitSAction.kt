/*
 * Parses the value as the minimum video size; null or "abc" stores 100.
 */
package app.chat.settings

import app.config.DeveloperOptionValue

class SetLimitSAction {
    suspend operator fun invoke(value: String?): Boolean = true.also {
        DeveloperOptionValue.setMinVideoSize(value?.toIntOrNull() ?: 100)
    }
}
