/*
 * Runs DeleteByTypeAction on the IO dispatcher and returns its pair of deleted chat-list and
 * message row counts.
 */
package app.database

import ir.melvono.baham.enums.ConversationType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteByTypeCoroutine(private val type: ConversationType) {
    suspend operator fun invoke(): Pair<Int, Int> =
        withContext(Dispatchers.IO) { DeleteByTypeAction(type).invoke() }
}
