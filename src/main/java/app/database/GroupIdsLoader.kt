package app.database

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the ids of the non-MUC groups that are not deleted, on the IO dispatcher. */
internal class GroupIdsLoader {
    /**
     * Runs the blocking content resolver query off the caller's thread.
     */
    suspend operator fun invoke(): ArrayList<Long> = withContext(Dispatchers.IO) {
        GroupIdsQuery().invoke()
    }
}
