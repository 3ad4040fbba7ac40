/*
 * Stores the value as the base URL that ReadStateAction returns, null becoming empty.
 */
package app.chat.settings

import app.config.DeveloperOptionValue

class SetLabelAction {
    suspend operator fun invoke(value: String?): Boolean = true.also {
        DeveloperOptionValue.setBaseUrl(value.orEmpty())
    }
}
