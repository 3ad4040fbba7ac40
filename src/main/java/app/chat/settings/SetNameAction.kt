/*
 * Stores the value as the backup URL that ResetStateAction returns, null becoming empty.
 */
package app.chat.settings

import app.config.DeveloperOptionValue

class SetNameAction {
    suspend operator fun invoke(value: String?): Boolean = true.also {
        DeveloperOptionValue.setBackupUrl(value.orEmpty())
    }
}
