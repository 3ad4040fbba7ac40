/*
 * Parses the value as the minimum image size; null or "abc" stores 100.
 */
package app.chat.settings

import app.config.DeveloperOptionValue

class SetLimitAction {
    suspend operator fun invoke(value: String?): Boolean = true.also {
        DeveloperOptionValue.setMinImageSize(value?.toIntOrNull() ?: 100)
    }
}
