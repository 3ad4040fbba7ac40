/*
 * Reads the largest stored sticker id from the sticker-suggestion provider and asks the activity
 * to fetch suggestions when the given id is newer or nothing is stored.
 */
package ir.melvono.baham.ui.main

import ir.melvono.baham.data.database.BahamContentProvider

class MaxStickerIdCoroutine(
    private val activity: MainActivity,
    private val s: String
) {
    fun execute(): Any? {
        try {
            return activity.contentResolver.query(
                BahamContentProvider.stickerSuggestionUri,
                arrayOf("MAX(sticker_id) as maxId"), null, null, null
            )
            ?.use { cursor ->
                if (cursor.count == 1) {
                    // The aggregate query yields one row; a null maximum means no rows are stored,
                    // so fetching starts from 0.
                    cursor.moveToFirst()
                    if (cursor.getString(0) != null) {
                        // only fetch when the given id is newer than the stored maximum
                        if (s.toInt() > cursor.getString(0).toInt()) {
                            // For example, s "120" over a stored 100 calls fetchTask(120), while s
                            // "90" does nothing.
                            activity.fetchTask(s.toInt())
                        } else Unit
                    } else activity.fetchTask(0)
                } else {
                    // Any other row count also falls back to fetching from 0.
                    activity.fetchTask(0)
                }
            }
        } catch (e: Throwable) {
            // A non-numeric s or stored id throws here, so no fetch happens.
            e.printStackTrace()
            return Unit
        }
    }
}
