/*
 * Stores the value as the emoji URL that ReadFlagFAction returns, null becoming empty.
 */
package app.chat.settings

import app.config.DeveloperOptionValue

class SetTitleAction {
    suspend operator fun invoke(value: String?): Boolean = true.also {
        DeveloperOptionValue.setEmojiUrl(value.orEmpty())
    }
}
