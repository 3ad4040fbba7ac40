/*
 * Parses the value for parallel Fresco loading; null or "abc" stores 100.
 */
package app.chat.settings

import app.config.DeveloperOptionValue

class SetLimitTAction {
    suspend operator fun invoke(value: String?): Boolean = true.also {
        DeveloperOptionValue.setParallelFrescoLoading(value?.toIntOrNull() ?: 100)
    }
}
