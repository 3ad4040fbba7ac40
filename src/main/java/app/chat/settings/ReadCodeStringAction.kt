/*
 * Returns DeveloperOptionValue's minimum image size as text, the value SetLimitAction stores.
 */
package app.chat.settings

import app.config.DeveloperOptionValue

class ReadCodeStringAction {
    suspend operator fun invoke(): String = DeveloperOptionValue.getMinImageSize().toString()
}
