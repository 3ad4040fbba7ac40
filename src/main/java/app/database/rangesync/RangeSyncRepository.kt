/*
 * Keeps a single covering range per overlap for each room. Inside one database transaction it
 * finds the stored ranges overlapping the new one, folds them into a single range, deletes them
 * and inserts the merged row. A lazy singleton in the companion object shares one repository.
 */
package app.database.rangesync

import ir.melvono.baham.data.database.Database
import ir.melvono.baham.data.database.entity.TableRange

class RangeSyncRepository {

    val dao by lazy { provideDao() }

    private fun provideDao() =
        RangeRepository.getInstance()

    /**
     * Returns without doing anything when no database is available. Any exception rolls back the
     * transaction and is swallowed, so callers cannot tell whether the sync failed.
     */
    suspend fun syncRange(roomId: String, start: Long, end: Long, updateAt: Long) {
        val db = Database.instance.getDatabase() ?: return

        try {
            db.beginTransaction()

            val overlap = dao.findOverlapping(start, end, roomId)
            // Merge every overlapping range into one covering range
            var newRange = TableRange(key = roomId, start = start, end = end, updateAt = updateAt)
            // Example: stored [10,20] with updateAt 5 plus new [15,30] with updateAt 9 merge into
            // [10,30] with updateAt 5, so the oldest timestamp is kept.
            overlap.forEach {
                newRange = newRange.copy(
                    start = minOf(newRange.start, it.start),
                    end = maxOf(newRange.end, it.end),
                    updateAt = minOf(newRange.updateAt, it.updateAt)
                )
            }
            // The delete uses the original start and end, the same bounds that were used to find
            // the merged rows.
            dao.deleteOverlapping(start, end, roomId)
            dao.insertRange(newRange)

            db.commitTransaction()
        } catch (e: Exception) {
            db.rollbackTransaction()
        }
    }

    companion object {
        /**
         * getInstance and fetchInstance both return this one lazily created object.
         */
        private val sharedInstance by lazy { createInstance() }
        private fun createInstance() =
            RangeSyncRepository()

        fun getInstance(): RangeSyncRepository {
            return fetchInstance()
        }

        fun fetchInstance(): RangeSyncRepository {
            return sharedInstance
        }
    }

}
