/*
 * Suspending callable that returns an empty string and reads no stored setting.
 */
package app.chat.settings

class EmptyStringAction {
    suspend operator fun invoke(): String = ""
}
