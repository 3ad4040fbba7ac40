package app.database

import ir.melvono.baham.enums.ConversationType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the name and image of a conversation on the default dispatcher. */
internal class ConversationNameAndImageLoader(
    private val conversationId: Long,
    private val type: ConversationType
) {
    /**
     * Runs the blocking query on the Default dispatcher, so callers suspend instead of blocking
     * their thread.
     */
    suspend operator fun invoke(): Pair<String?, String?> = withContext(Dispatchers.Default) {
        ConversationNameAndImageQuery(conversationId, type).invoke()
    }
}
