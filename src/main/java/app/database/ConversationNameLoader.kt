package app.database

import ir.melvono.baham.enums.ConversationType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the name of a conversation on the default dispatcher. */
internal class ConversationNameLoader(
    private val conversationId: Long,
    private val type: ConversationType
) {
    /**
     * Moves the blocking content resolver query off the caller's thread, onto the Default
     * dispatcher.
     */
    suspend operator fun invoke(): String? = withContext(Dispatchers.Default) {
        ConversationNameQuery(conversationId, type).invoke()
    }
}
