/*
 * Returns getParallelFrescoLoading() as text, the value that SetLimitTAction stores in
 * DeveloperOptionValue.
 */
package app.chat.settings

import app.config.DeveloperOptionValue

class ReadPlayStringAction {
    suspend operator fun invoke(): String = DeveloperOptionValue.getParallelFrescoLoading().toString()
}
