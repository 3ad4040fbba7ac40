package app.database

import ir.melvono.baham.enums.ConversationType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the order value of the latest read message of a conversation on the IO dispatcher. */
internal class LastReadTimeLoader(
    private val conversationType: ConversationType,
    private val conversationId: Long
) {
    /**
     * Runs the blocking query on IO. The result is null when there is no cursor or nothing
     * matched.
     */
    suspend operator fun invoke(): Long? = withContext(Dispatchers.IO) {
        LastReadTimeQuery(conversationType, conversationId).invoke()
    }
}
