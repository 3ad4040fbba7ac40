/*
 * Runs ClearConversationAction on the IO dispatcher so its content-resolver calls stay off the
 * calling thread.
 */
package app.database

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ClearConversationCoroutine(private val id: String?, private val isGroup: Boolean) {
    suspend operator fun invoke() = withContext(Dispatchers.IO) { ClearConversationAction(id, isGroup).invoke() }
}
