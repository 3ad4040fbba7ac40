package app.database

import ir.melvono.baham.model.SelfDestructionTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the self destruction time of the latest private message on the IO dispatcher. */
internal class DestructionTimeLoader(
    private val messageOwnerId: String
) {
    /**
     * Runs the query and the JSON parsing on the IO dispatcher, off the caller's thread.
     */
    suspend operator fun invoke(): SelfDestructionTime? = withContext(Dispatchers.IO) {
        DestructionTimeQuery(messageOwnerId).invoke()
    }
}
