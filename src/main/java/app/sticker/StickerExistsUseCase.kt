package app.sticker

import android.database.Cursor
import app.paging.adapter.BaseUseCase
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.util.Application

/**
 * Checks whether a given sticker ID already exists in the local sticker table.
 */
class StickerExistsUseCase : BaseUseCase<Int, Boolean>(UseCaseStrategyType.PARALLEL) {

    override suspend fun execute(params: Int): Boolean {
        var cursor: Cursor? = null
        // Any query error is reported as "not present".
        return try {
            val projection = arrayOf("SID")
            cursor = Application.getContext().contentResolver.query(
                BahamContentProvider.stickersUri,
                projection,
                "SID=?",
                arrayOf(params.toString()),
                null
            )
            // A null cursor from the resolver also counts as absent.
            cursor != null && cursor.count > 0
        } catch (_: Exception) {
            false
        } finally {
            // Closed on every path, including after an exception.
            cursor?.close()
        }
    }

    /**
     * Runs the check; returns false when it fails.
     */
    suspend fun checkExists(offerId: Int): Boolean {
        // Errors from running the use case also collapse to false, so false can mean the check
        // failed.
        return try {
            runUseCase(offerId)
        } catch (_: Exception) {
            false
        }
    }
}
